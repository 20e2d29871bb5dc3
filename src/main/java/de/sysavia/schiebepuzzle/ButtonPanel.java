/*
 * Builds the puzzle window's toolbar row and reacts to its controls. The buttons reshuffle, sort,
 * switch between the jump and slide modes, switch between image and number tiles, open help, load
 * an image and quit, and a text field sets the grid size. The constructor only sets the layout, so
 * initButtons must run afterwards, once the GUI has a puzzle model, because every icon is loaded
 * through that model. Button clicks flip the shared mode and display flags on the GUI and redraw
 * mainPanel, while key releases in the field change static sizes on SchiebePuzzleGUI and ask the
 * GUI to rearrange.
 */
package de.sysavia.schiebepuzzle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Diese Klasse ist für die Buttons zuständig, die der Spieler drücken kann, sowie für das Textfeld.
 * Die Referenzen darin sind das Puzzle Model und die GUI (um alles von dort anzusprechen).
 * Alle Buttons, Toggle-Buttons und das Textfeld bekommen hier einen Listener zugewiesen.
 *
 */
public class ButtonPanel extends JPanel implements ActionListener,KeyListener
                                                             {
                                                                 
	private static final long serialVersionUID = 1L;
	private PuzzleModel puzzleModel;
	private SchiebePuzzleGUI gui;
	private JButton newButt,sortButt,closeButt,helpButt,openButt;
	private JTextField field;
	private JPanel mainPanel;
	private JToggleButton modeButt,displayButt;
	private String schiebeModusTxt="Schieben",springModusTxt="Springen",
			imgDisplayTxt="Bild-Puzzle",numbersDisplayTxt="Zahlen-Puzzle";

	public ButtonPanel(SchiebePuzzleGUI gui){
		this.gui=gui;
		// The GUI must already have created mainPanel when this panel is built, because the
		// reference is copied once here and later handlers use this copy.
		this.mainPanel=gui.mainPanel;
		setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS));
	}

	protected void initButtons(){
		// gui.getPuzzleModel() must return a model by now, since every icon below is loaded
		// through it.
		puzzleModel=gui.getPuzzleModel();

		newButt=new JButton();
		newButt.setPreferredSize(new Dimension(22,22));
		newButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/reload.png")));
	    newButt.setToolTipText("Neu mischen");
		newButt.addActionListener(this);

		openButt=new JButton();
		openButt.setPreferredSize(new Dimension(22,22));
		openButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/fileopen.png")));
	    openButt.setToolTipText("Bild laden");
		openButt.addActionListener(this);

		sortButt=new JButton();
		sortButt.setPreferredSize(new Dimension(22,22));
		sortButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/sort.png")));
	    sortButt.setToolTipText("Sortieren");
		sortButt.addActionListener(this);
		
		closeButt=new JButton();
		closeButt.setPreferredSize(new Dimension(22,22));
		closeButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/exit.png")));
		closeButt.setToolTipText("Beenden");
		closeButt.addActionListener(this);

		modeButt=new JToggleButton();
		modeButt.setPreferredSize(new Dimension(22,22));
		modeButt.setSelectedIcon(new ImageIcon(puzzleModel.loadImage("img/icons/push.png")));
		modeButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/jump.png")));
		modeButt.addActionListener(this);
		// Sets the initial tooltip from the current gui.mode so it matches the toggle before the
		// first click.
		setModusText();

		displayButt=new JToggleButton();
		displayButt.setPreferredSize(new Dimension(22,22));
		displayButt.setSelectedIcon(new ImageIcon(puzzleModel.loadImage("img/icons/image.png")));
		displayButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/numbers.png")));
		displayButt.addActionListener(this);
		setDisplayButtonText();
		
		helpButt=new JButton();
		helpButt.setPreferredSize(new Dimension(22,22));
		helpButt.setIcon(new ImageIcon(puzzleModel.loadImage("img/icons/help.png")));
		helpButt.setToolTipText("Hilfe");
		helpButt.addActionListener(this);
		
		
		// The field starts with the current static element count and is two columns wide.
		field= new JTextField((SchiebePuzzleGUI.elements+""),2);
        field.setMaximumSize(new Dimension(22,22));
		field.addKeyListener(this);
		
		JLabel fieldLabel=new JLabel("Zeilen:");
		
		add(Box.createHorizontalStrut(5));
		add(fieldLabel);
		add(field);
		add(Box.createHorizontalGlue());
		add(newButt);
		add(Box.createHorizontalStrut(5));
		add(openButt);		
		add(Box.createHorizontalStrut(5));
		add(modeButt);
		add(Box.createHorizontalStrut(5));

		add(displayButt);
		add(Box.createHorizontalStrut(5));
		add(sortButt);
		add(Box.createHorizontalStrut(5));
		add(helpButt);
		add(Box.createHorizontalStrut(30));
		add(closeButt);
		add(Box.createHorizontalStrut(5));

	}


	private void setModusText(){
		// When gui.mode is true the tooltip reads "Springen", otherwise "Schieben".
		String modeButtTxt=(gui.mode==true) ? springModusTxt:schiebeModusTxt;
		modeButt.setToolTipText(modeButtTxt);
	}

	private void setDisplayButtonText(){
		String displayButtTxt=(gui.display==true) ? numbersDisplayTxt : imgDisplayTxt;
		displayButt.setToolTipText(displayButtTxt);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the tile set chosen by gui.display is shuffled and laid out again; revalidate makes
		// mainPanel redo its layout.
		if(e.getSource()==newButt){
			if(gui.display==true)
			{gui.shuffleElements(gui.imageElements);
			gui.arrangeElements(gui.imageElements);
			}
			
			else
			{gui.shuffleElements(gui.numberElements);
			gui.arrangeElements(gui.numberElements);
			}
						
			mainPanel.revalidate();
		}

		if(e.getSource()==sortButt){
			// Sorting clears the panel and recreates the elements; in image mode the model's image
			// is applied to the new image elements before they are arranged.
			mainPanel.removeAll();
			gui.createElements();
			if(gui.display==true)
			{puzzleModel.setImage(gui.imageElements);
			gui.arrangeElements(gui.imageElements);
			}
			else gui.arrangeElements(gui.numberElements);
			mainPanel.revalidate();		

		}
		if(e.getSource()==closeButt){
			System.exit(0);
		}

		if(e.getSource()==modeButt){
			// The flag is flipped first so that setModusText reads the new value.
			gui.mode=!gui.mode;
			setModusText();
		}

		if(e.getSource()==displayButt){
			gui.display=!gui.display;
			
			setDisplayButtonText();
			mainPanel.removeAll();
			// The image is reapplied from origImageElements before the newly chosen tile set is
			// shuffled and arranged.
			puzzleModel.setImage(gui.origImageElements);
		
			if(gui.display==true)
			{gui.shuffleElements(gui.imageElements);
			gui.arrangeElements(gui.imageElements);}
			else
			{ gui.shuffleElements(gui.numberElements);
			gui.arrangeElements(gui.numberElements);}
		
			mainPanel.revalidate();		
		}	
		if(e.getSource()==helpButt){
			// Each click opens a new help window and keeps no reference to it, so several can be
			// open at once.
			new HelpWindow(puzzleModel);
			
		}
		if (e.getSource()==openButt){
			new OpenDialog(gui);
		}
		
	}

	
@Override
public void keyPressed(KeyEvent e) {
	
}

@Override
public void keyReleased(KeyEvent e) {
	// An empty field is ignored, so clearing it while typing changes nothing.
	if(field.getText().equals("")){
		return;
	}
	// Any non-digit character aborts, which also rejects a minus sign, so parseInt only ever sees
	// digits.
	for(int i=0;i<field.getText().length();i++){
		if(!Character.isDigit(field.getText().charAt(i))){
			return;
			}
		}
		int anz=Integer.parseInt(field.getText());
	// Values below minCols or equal to the current size are ignored, so a short intermediate value
	// typed on the way to a larger one does nothing.
	if((e.getSource()==field)&&(anz>=SchiebePuzzleGUI.minCols)&&
		(SchiebePuzzleGUI.elements!=anz))
	{if(anz>SchiebePuzzleGUI.maxCols){
		// A value above maxCols shows a message and keeps the old size.
		JOptionPane.showMessageDialog(this,"Maximale Spalten und Reihenzahl: "+SchiebePuzzleGUI.maxCols);
		return;
	}
		// Font size steps: 10 or less gives 20, 11–15 gives 15, 16–20 gives 12, 21–25 gives 10.
		if(anz<=10)SchiebePuzzleGUI.fontSize=20;
		// Later checks overwrite earlier ones: for 18, the checks for more than 10 and more than
		// 15 both match, so the font size ends at 12.
		if(anz>10)SchiebePuzzleGUI.fontSize=15;
		if(anz>15)SchiebePuzzleGUI.fontSize=12;
		if(anz>20)SchiebePuzzleGUI.fontSize=10;
		
		// The static count is set first; rows and cols are both copied from it, which keeps the
		// grid square before rearrange rebuilds it.
		SchiebePuzzleGUI.elements=anz;
		gui.rows=SchiebePuzzleGUI.elements;
		gui.cols=SchiebePuzzleGUI.elements;
		gui.rearrange();
	}
	
}


@Override
public void keyTyped(KeyEvent e) {
	
}

}
