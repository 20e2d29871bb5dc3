package de.sysavia.schiebepuzzle;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Die Oberfläche des Puzzles
 */

public class SchiebePuzzleGUI extends JFrame implements MouseListener, ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Static because SchiebeElement and isNeighbour derive the tile edge from it, as borderLength
	 * / elements.
	 */
	public static int elements = 4;       // Anzahl von Reihen und Spalten
	int rows = elements;     	  // Anzahl der Reihen
	int cols = elements;     	  // Anzahl der Spalten
	private final Color bgColor = new Color(210, 210, 225); // Hintergrundfarbe
	private final Color emptyColor = new Color(255, 255, 255); // Farbe des leeren Feldes
	/**
	 * A shuffle does length * 5 random swaps, e.g. 80 for a 4x4 grid.
	 */
	private static final int shuffle = 5; // Faktor für die Anzahl der Vertauschungen beim Mischen

	boolean mode = true;		  // true=schieben, false=springen
	boolean display = true;       // true=image, false=numbers
	private String imgPath = "img/002.jpg";	//Startbild
	private String soundFile = "de/sysavia/schiebepuzzle/sound/applauselong.wav";

	private final int borderLength = 600;

	static int minCols = 3;             // Mindestanzahl Spalten und Reihen um Fehler zu vermeiden
	static int maxCols = 25;             // Maximalanzahl Spalten und Reihen für ein lesbares Ergebnis
	public static int fontSize = 20; // Die Schriftgröße für die Zahlenanzeige passend zur Spaltenanzahl

	// Alle Reihen und Spalten Panels
	SchiebeElement[] numberElements = new SchiebeElement[rows * cols];
	/**
	 * Both arrays must hold exactly rows * cols slots, with the empty element last before
	 * shuffling.
	 */
	SchiebeElement[] imageElements = new SchiebeElement[rows * cols];
	private SchiebeElement emptyElement;

	Rectangle clickedRectBnds;
	Rectangle emptyRectBnds;
	private Rectangle[] origBounds = new Rectangle[rows * cols]; // Die Zellen des Rasters
	// Die Elemente in gelöster Reihenfolge, wie createElements sie anlegt
	private SchiebeElement[] origNumberElements;
	SchiebeElement[] origImageElements;

	JPanel mainPanel;

	private PuzzleModel puzzleModel;

	private JButton newButt;
	private JButton sortButt;
	private JButton closeButt;
	private JButton helpButt;
	private JButton openButt;

	private JTextField field;

	private JToggleButton modeButt;
	private JToggleButton displayButt;

	private String schiebeModusTxt = "Schieben";
	private String springModusTxt = "Springen";
	private String imgDisplayTxt = "Bild-Puzzle";
	private String numbersDisplayTxt = "Zahlen-Puzzle";

	public SchiebePuzzleGUI() {

		/*
		 * --------------- Der Frame ---------------
		 */

		// MainPanel mit Gridlayout, enthält alle Rectangle
		mainPanel = new JPanel();
		// The panel gets its size before PuzzleModel and the elements are created, because both
		// read its width and height.
		mainPanel.setLayout(new GridLayout(rows, cols));
		mainPanel.setSize(borderLength, borderLength);
		mainPanel.setPreferredSize(new Dimension(borderLength, borderLength));
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		// Die Button-Leiste braucht das mainPanel, ihre Buttons das PuzzleModel
		ButtonPanel buttonPanel = new ButtonPanel(this);
		add(buttonPanel, BorderLayout.SOUTH);

		/*
		 * ---------------- Einbinden der Bildstückchen ---------------
		 */

		puzzleModel = new PuzzleModel(this);
		// The start image is a classpath resource, not a file path.
		puzzleModel.setImgPath(imgPath, true);
		puzzleModel.setAktBufferedImage();

		createElements();

		if (display) {
			// Tiles are assigned before shuffling, so each piece stays bound to its element, not
			// its slot.
			puzzleModel.setImage(imageElements);
			shuffleElements(imageElements);
			arrangeElements(imageElements);
		} else {
			puzzleModel.setImage(numberElements);
			shuffleElements(numberElements);
			arrangeElements(numberElements);
		} // if

		buttonPanel.initButtons();

		setTitle("Schiebe-Puzzle");
		setIconImage(puzzleModel.loadImage("img/puzzle_512.png"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		// This runs after pack so the recorded bounds are the laid-out grid cells, indexed by
		// component order.
		recordOrigBounds();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(true);
	} // Konstruktor SchiebePuzzleGUI

	/*
	 * --------------------- Init Buttons ---------------------
	 */

	private void initButtons() {

		newButt = new JButton();
		newButt.setPreferredSize(new Dimension(22, 22));
		newButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/reload.png")));
		newButt.setToolTipText("Neu mischen");
		newButt.addActionListener(this);

		openButt = new JButton();
		openButt.setPreferredSize(new Dimension(22, 22));
		openButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/fileopen.png")));
		openButt.setToolTipText("Bild laden");
		openButt.addActionListener(this);

		sortButt = new JButton();
		sortButt.setPreferredSize(new Dimension(22, 22));
		sortButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/sort.png")));
		sortButt.setToolTipText("Sortieren");
		sortButt.addActionListener(this);

		closeButt = new JButton();
		closeButt.setPreferredSize(new Dimension(22, 22));
		closeButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/exit.png")));
		closeButt.setToolTipText("Beenden");
		closeButt.addActionListener(this);

		modeButt = new JToggleButton();
		modeButt.setPreferredSize(new Dimension(22, 22));
		modeButt.setSelectedIcon(new ImageIcon(puzzleModel.loadImage("img/icons/push.png")));
		modeButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/jump.png")));
		modeButt.addActionListener(this);
		setModusText();

		displayButt = new JToggleButton();
		displayButt.setPreferredSize(new Dimension(22, 22));
		displayButt.setSelectedIcon(new ImageIcon(puzzleModel.loadImage("img/icons/image.png")));
		displayButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/numbers.png")));
		displayButt.addActionListener(this);
		setDisplayButtonText();

		helpButt = new JButton();
		helpButt.setPreferredSize(new Dimension(22, 22));
		helpButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/help.png")));
		helpButt.setToolTipText("Hilfe");
		helpButt.addActionListener(this);

		field = new JTextField(Integer.toString(elements), 2);
		field.addKeyListener(this);
		JLabel fieldLabel = new JLabel("Zeilen:");

		JPanel buttPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		buttPanel.add(fieldLabel);
		buttPanel.add(field);
		buttPanel.add(Box.createHorizontalGlue());
		buttPanel.add(newButt);
		buttPanel.add(openButt);
		buttPanel.add(modeButt);
		buttPanel.add(displayButt);
		buttPanel.add(sortButt);
		buttPanel.add(helpButt);
		buttPanel.add(closeButt);

		add(buttPanel, BorderLayout.SOUTH);

	} // initButtons

	/**
	 * Both arrays are reallocated because their length depends on rows and cols.
	 */
	void rearrange() {

		// remove all
		imageElements = new SchiebeElement[rows * cols];
		numberElements = new SchiebeElement[rows * cols];
		mainPanel.removeAll();

		createElements();

		((GridLayout) mainPanel.getLayout()).setRows(rows);
		((GridLayout) mainPanel.getLayout()).setColumns(cols);

		mainPanel.repaint();
		mainPanel.revalidate();

		if (display) {
			puzzleModel.setImage(imageElements);
			shuffleElements(imageElements);
			arrangeElements(imageElements);
		} else {
			shuffleElements(numberElements);
			arrangeElements(numberElements);
		} // if

		// Das Raster hat sich geändert: seine Zellen neu erfassen
		origBounds = new Rectangle[rows * cols];
		mainPanel.validate();
		recordOrigBounds();
	} // rearrange

	void createElements() {

		// All but the last slot get new elements; numbers run from 1 to rows * cols - 1, e.g. 1 to
		// 15 for 4x4.
		for (int i = 0; i < rows * cols - 1; i++) {

			SchiebeElement sE = new NumberElement(mainPanel, i + 1);
			sE.setBackground(bgColor);
			sE.addMouseListener(this);
			numberElements[i] = sE;

			sE = new ImageElement(mainPanel);
			sE.setBackground(bgColor);
			sE.addMouseListener(this);
			imageElements[i] = sE;
		}

		// One empty element is shared by both arrays; a Swing component can have only one parent,
		// so it shows in one arrangement at a time.
		emptyElement = new SchiebeElement(mainPanel);
		emptyElement.setBackground(emptyColor);
		// Das leere Element liegt in beiden Arrays an letzter Stelle
		numberElements[numberElements.length - 1] = emptyElement;
		imageElements[imageElements.length - 1] = emptyElement;
		origNumberElements = numberElements.clone();
		origImageElements = imageElements.clone();

	} // createElements

	void shuffleElements(SchiebeElement[] sE) {

		// Lösbar ist eine Anordnung, deren Parität der Lage des leeren Feldes im Schachbrettmuster
		// gleicht (unten rechts: gerade); so ist jede, die hier ankommt.
		int leer = Arrays.asList(sE).indexOf(emptyElement);
		boolean ungerade = (leer / cols + leer % cols) % 2 == 1;

		// zufällige Paare von Elementen vertauschen
		for (int i = 0; i < (sE.length * shuffle); i++) {

			// This yields 1 to length; the wrap below maps length to 0, so every index from 0 to
			// length - 1 is reachable.
			int rand1 = (int) (Math.random() * sE.length) + 1;
			int rand2 = (int) (Math.random() * sE.length) + 1;

			if (rand1 >= sE.length) {
				rand1 = 0;
			}
			if (rand1 < 0) {
				rand1 = sE.length - 1;
			}

			if (rand2 >= sE.length) {
				rand2 = 0;
			}
			if (rand2 < 0) {
				rand2 = sE.length - 1;
			}

			SchiebeElement temp = sE[rand1];

			sE[rand1] = sE[rand2];
			sE[rand2] = temp;
			ungerade ^= rand1 != rand2;

		} // for

		// Jeder echte Tausch kehrt die Parität um. Passt sie nicht mehr zur Lage des leeren Feldes, ist
		// das Puzzle durch Schieben unlösbar: dann zwei belegte Felder tauschen.
		leer = Arrays.asList(sE).indexOf(emptyElement);
		if (ungerade != ((leer / cols + leer % cols) % 2 == 1)) {
			int a = (leer < 2) ? sE.length - 2 : 0;
			SchiebeElement temp = sE[a];
			sE[a] = sE[a + 1];
			sE[a + 1] = temp;
		}
	} // shuffleElements

	// Anordnung der Stückchen im Panel
	void arrangeElements(SchiebeElement[] se) {

		for (int i = 0; i < se.length; i++) {
			// GridLayout fills cells in add order, row by row. Re-adding a component already in
			// mainPanel moves it to the end, so the new array order replaces the old.
			mainPanel.add(se[i]);
		}

	} // arrangeElements

	// hilft zu vergleichen, wann die Tauschaktion beendet wurde
	private void recordOrigBounds() {

		for (int i = 0; i < origBounds.length; i++) {
			// Component i, after arrangeElements, sits in grid cell i.
			origBounds[i] = mainPanel.getComponent(i).getBounds();
		}

	} // recordOrigBounds

	public SchiebeElement getEmptyElement() {

		return emptyElement;
	} // getEmptyElement

	public int getBorderLength() {
		return borderLength;
	}

	public PuzzleModel getPuzzleModel() {

		return puzzleModel;
	} // getPuzzleModel

	public JPanel getPanel() {

		return mainPanel;
	} // getPanel

	// Testet, ob das angeklickte Element ein Nachbarelement der leeren
	// Komponente ist; im Springen-Modus ist jedes Element erlaubt
	public boolean isNeighbour() {

		if (!mode) {
			return true;
		}

		// Neighbours differ by exactly one tile edge in x or y, so diagonal or farther elements
		// are rejected.
		int eRPosX = emptyRectBnds.x;
		int eRPosY = emptyRectBnds.y;
		int cRPosX = clickedRectBnds.x;
		int cRPosY = clickedRectBnds.y;

		// Example: 600 / 4 gives 150 pixels.
		int rectSize = (mainPanel.getWidth() / elements);

		boolean o = (eRPosX == cRPosX) && ((eRPosY - rectSize) == cRPosY);
		boolean u = (eRPosX == cRPosX) && ((eRPosY + rectSize) == cRPosY);
		boolean l = ((eRPosX - rectSize) == cRPosX) && (eRPosY == cRPosY);
		boolean r = ((eRPosX + rectSize) == cRPosX) && (eRPosY == cRPosY);

		if (!(o || u || l || r)) {
			return false;
		} // if

		return true;

	} // isNeighbour

	// Tausch leeres mit geklickten Element
	public void switchElem(MouseEvent e) {

		if (isNeighbour()) {
			// Only bounds are swapped; components keep their index in mainPanel. Any later layout
			// pass puts them back into their grid cells.
			Rectangle tmpBnds = clickedRectBnds;
			clickedRectBnds = emptyRectBnds;
			emptyRectBnds = tmpBnds;
			getEmptyElement().setBounds(emptyRectBnds);
			((SchiebeElement) (e.getSource())).setBounds(clickedRectBnds);
		} // if
	} // switchElem

	// Prüft, ob alle Elemente an ihrem Platz im gelösten Puzzle liegen
	public void verifySuccess() {

		// Success means the i-th element of the solved order stands in grid cell i.
		boolean ident = true;
		SchiebeElement[] solved = display ? origImageElements : origNumberElements;

		for (int i = 0; i < numberElements.length; i++) {
			if (solved[i].getX() != origBounds[i].x || solved[i].getY() != origBounds[i].y) {
				ident = false;
			}
		} // for

		if (ident)
			playSound();

	} // verifySuccess

	private void playSound() {

		URL url = this.getClass().getClassLoader().getResource(soundFile);
		AudioClip sound = Applet.newAudioClip(url);
		sound.play();

	} // playSound

	private void setModusText() {

		// The tooltip names the mode the button switches to, not the current one.
		String modeButtTxt = (mode) ? springModusTxt : schiebeModusTxt;
		modeButt.setToolTipText(modeButtTxt);
	} // setModusText

	private void setDisplayButtonText() {

		String displayButtTxt = (display) ? numbersDisplayTxt : imgDisplayTxt;
		displayButt.setToolTipText(displayButtTxt);
	} // setDisplayButtonText

	/**
	 * Called with an approved path from OpenDialog; loads from the file system, then rebuilds the
	 * grid at the current size.
	 */
	public void setExtImg(String imgPath) {

		puzzleModel.setImgPath(imgPath, false);
		puzzleModel.setAktBufferedImage();

		rearrange();

		mainPanel.revalidate();
	} // setExtImg

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {

		// The empty element has no mouse listener, so the source is always a movable element.
		emptyRectBnds = getEmptyElement().getBounds();
		clickedRectBnds = ((SchiebeElement) (e.getSource())).getBounds();

		switchElem(e);

		verifySuccess();

	} // mouseReleased

	/*
	 * ------------- Bearbeitung der Events
	 */

	public void actionPerformed(ActionEvent e) {

		// Reshuffles the existing elements without rebuilding them.
		if (e.getSource() == newButt) {
			if (display) {
				shuffleElements(imageElements);
				arrangeElements(imageElements);
			} else {
				shuffleElements(numberElements);
				arrangeElements(numberElements);
			}

			mainPanel.revalidate();
		} // if

		if (e.getSource() == sortButt) {

			// Sorting builds new elements in solved order instead of reordering the existing ones.
			mainPanel.removeAll();
			createElements();

			if (display) {
				puzzleModel.setImage(imageElements);
				arrangeElements(imageElements);
			} else {
				arrangeElements(numberElements);
			}
			mainPanel.revalidate();
		} // if

		if (e.getSource() == closeButt) {
			System.exit(0);
		} // if

		if (e.getSource() == modeButt) {
			mode = !mode;
			setModusText();
		} // if

		if (e.getSource() == displayButt) {
			display = !display;
			setDisplayButtonText();

			// Removal is needed because the other array holds different components, apart from the
			// shared empty one.
			mainPanel.removeAll();
			puzzleModel.setImage(origImageElements);
			if (display) {
				shuffleElements(imageElements);
				arrangeElements(imageElements);
			} else {
				shuffleElements(numberElements);
				arrangeElements(numberElements);
			}

			mainPanel.revalidate();
		} // if

		if (e.getSource() == helpButt) {
			new HelpWindow(puzzleModel);
		} // if

		if (e.getSource() == openButt) {
			new OpenDialog(this);
		} // if e
	} // actionPerformed

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {

		// This runs on every key release; only a digit-only value from minCols to maxCols that
		// differs from the current size triggers a rebuild.
		if (field.getText().equals(""))
			return;

		// Eingabe nur ganzzahlig erlaubt
		for (int i = 0; i < field.getText().length(); i++) {
			if (!Character.isDigit(field.getText().charAt(i))) {
				return;
			}
		}
		int anz = Integer.parseInt(field.getText());

		if (e.getSource() == field && anz >= minCols && elements != anz) {

			if (anz > maxCols) {
				JOptionPane.showMessageDialog(this, "Maximale Spalten und Reihenzahl: " + maxCols);
				return;
			} // if

			// Schriftgroesse angepasst zur Anzahl Spalten
			if (anz <= 10)
				fontSize = 20;
			if (anz > 10)
				fontSize = 15;
			if (anz > 15)
				fontSize = 12;
			if (anz > 20)
				fontSize = 10;

			// elements must change before rearrange, since new elements read it for their size.
			elements = anz;
			rows = elements;
			cols = elements;

			rearrange();

		} // if
	} // keyReleased

	public void keyTyped(KeyEvent e) {
	}

} // SchiebePuzzleGUI
