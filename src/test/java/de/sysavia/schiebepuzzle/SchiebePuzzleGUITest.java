/*
 * Drives the puzzle as a player would. Each test starts the real program with a 4x4 grid, looks up
 * the visible SchiebePuzzleGUI window, and then acts through buttons found by tooltip, key
 * releases on the rows field and mouse releases on tiles. Every action runs on the Swing event
 * thread through onEdt, and results are read back from tile bounds, texts, icons and tile order.
 * Static mocks of Applet and JOptionPane are created and closed on that thread, because Mockito
 * static mocks are only active on the thread that created them. After each test every window is
 * disposed.
 */
package de.sysavia.schiebepuzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

/**
 * Die Aufgaben des Puzzles, so gestartet und bedient wie vom Spieler
 */
class SchiebePuzzleGUITest {

	private SchiebePuzzleGUI gui;
	/**
	 * Set only by watchApplause and stays null in other tests, so close checks it before closing.
	 */
	private MockedStatic<Applet> applet;
	private MockedStatic<JOptionPane> optionPane;
	/**
	 * The sound handed out by the mocked Applet.newAudioClip, so the tests can count calls to
	 * play.
	 */
	private final AudioClip applause = mock(AudioClip.class);

	@TempDir
	File tempDir;

	@BeforeEach
	void start() throws Exception {
		// These static settings are read when the window is built, so they must be set before main
		// and reset for each test.
		SchiebePuzzleGUI.elements = 4;
		SchiebePuzzleGUI.fontSize = 20;
		Schiebepuzzle.main(new String[0]);
		// Waits for the work main queued on the event thread, so the window is visible before
		// window looks it up.
		onEdt(() -> {});
		gui = window(SchiebePuzzleGUI.class);
	}

	@AfterEach
	void close() throws Exception {
		if (applet != null) {
			// The static mocks were registered on the event thread and must be closed there, or
			// they would stay active for later tests.
			onEdt(applet::close);
		}
		if (optionPane != null) {
			onEdt(optionPane::close);
		}
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	void startShowsShuffledImagePuzzleAndButtons() {
		assertEquals("Schiebe-Puzzle", gui.getTitle());
		assertEquals(512, gui.getIconImage().getWidth(null));
		assertEquals(600, gui.getPanel().getWidth());
		assertEquals(600, gui.getPanel().getHeight());
		// 4x4 gives 16 tiles: one white empty field, and the other 15 each show an image piece.
		assertEquals(16, tiles().size());
		assertEquals(1, tiles().stream().filter(t -> t.getBackground().equals(Color.WHITE)).count());
		assertEquals(15, tiles().stream().filter(t -> t instanceof ImageElement && t.label.getIcon() != null).count());
		ButtonPanel buttons = find(gui, ButtonPanel.class).get(0);
		assertEquals("Zeilen:", find(buttons, JLabel.class).get(0).getText());
		assertEquals(1, find(buttons, JTextField.class).size());
		assertEquals(7, find(buttons, AbstractButton.class).size());
	}

	@Test
	void clickMovesOnlyNeighbourOfEmptyField() throws Exception {
		SchiebeElement far = tile(false);
		SchiebeElement near = tile(true);
		Rectangle farBounds = far.getBounds();
		Rectangle nearBounds = near.getBounds();
		Rectangle empty = gui.getEmptyElement().getBounds();

		// A tile that is not next to the empty field must stay where it is.
		release(far);
		assertEquals(farBounds, far.getBounds());

		// A neighbour and the empty field swap places.
		release(near);
		assertEquals(empty, near.getBounds());
		assertEquals(nearBounds, gui.getEmptyElement().getBounds());
	}

	@Test
	void jumpModeMovesAnyTileUntilToggledBack() throws Exception {
		press("Springen");
		SchiebeElement far = tile(false);
		Rectangle empty = gui.getEmptyElement().getBounds();
		release(far);
		assertEquals(empty, far.getBounds());

		press("Schieben");
		far = tile(false);
		Rectangle farBounds = far.getBounds();
		release(far);
		assertEquals(farBounds, far.getBounds());
		// Throws unless the toggle's tooltip has switched back to "Springen".
		button("Springen");
	}

	@Test
	void applausePlaysOnlyWhenSolved() throws Exception {
		watchApplause();
		release(tile(false));
		sortThenSlideAwayAndBack();
	}

	@Test
	void applauseFollowsNewGridSize() throws Exception {
		watchApplause();
		// Rebuilds the grid as 5x5 first, so being solved is checked on 25 cells.
		type("5");
		press("Zahlen-Puzzle");
		release(tile(false));
		sortThenSlideAwayAndBack();
	}

	@Test
	void reshuffleKeepsTilesInNewOrder() throws Exception {
		List<SchiebeElement> before = tiles();
		press("Neu mischen");
		List<SchiebeElement> after = tiles();
		assertNotEquals(before, after);
		// Same tile objects, only in a different order.
		assertEquals(new HashSet<>(before), new HashSet<>(after));

		// Durch Schieben lösbar: Parität der Zahlenfolge wie die Lage des leeren Feldes
		press("Zahlen-Puzzle");
		for (int n = 0; n < 20; n++) {
			press("Neu mischen");
			// Tile numbers in panel order, with the empty field counted as 16.
			int[] number = tiles().stream().mapToInt(t -> t.getText().isEmpty() ? 16 : Integer.parseInt(t.getText())).toArray();
			int inversions = 0;
			for (int i = 0; i < 16; i++) {
				for (int j = i + 1; j < 16; j++) {
					inversions += number[i] > number[j] ? 1 : 0;
				}
			}
			int empty = tiles().indexOf(gui.getEmptyElement());
			// Each slide swaps the empty field with one tile, which flips the parity of the
			// sequence and moves the field one step. So the parity of inversions must equal the
			// parity of row plus column. Sorted: 0 inversions, field at index 15 = row 3, column
			// 3, 6 is even.
			assertEquals((empty / 4 + empty % 4) % 2, inversions % 2);
		}
	}

	@Test
	void sortPutsImagePiecesAndNumbersInPlace() throws Exception {
		File picture = picture();
		onEdt(() -> gui.setExtImg(picture.getPath()));
		press("Sortieren");
		List<SchiebeElement> tiles = tiles();
		for (int i = 0; i < 15; i++) {
			// Tile i shows the colour of picture cell i and lies in cell i, e.g. i = 5 at (150,
			// 150).
			assertEquals(cellColour(i), colour(tiles.get(i)));
			assertEquals(new Rectangle(i % 4 * 150, i / 4 * 150, 150, 150), tiles.get(i).getBounds());
		}
		assertEquals(gui.getEmptyElement(), tiles.get(15));

		press("Zahlen-Puzzle");
		press("Sortieren");
		List<String> texts = new ArrayList<>();
		tiles().forEach(t -> texts.add(t.getText()));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", ""), texts);
	}

	@Test
	void displayToggleSwitchesPuzzleKindWithFontForRows() throws Exception {
		File picture = picture();
		onEdt(() -> gui.setExtImg(picture.getPath()));
		// Hin und zurück: jedes Bildfeld behält sein Stück
		Map<SchiebeElement, Color> pieces = pieces();
		press("Zahlen-Puzzle");
		press("Bild-Puzzle");
		// Switching to numbers and back keeps every image tile's piece.
		assertEquals(pieces, pieces());

		type("12");
		press("Zahlen-Puzzle");
		List<SchiebeElement> numbers = tiles();
		numbers.remove(gui.getEmptyElement());
		// 12 rows give 144 tiles, 143 of them numbered.
		assertEquals(143, numbers.size());
		// With 12 rows every number label uses size 15, smaller than the 20 set in start.
		assertTrue(numbers.stream().allMatch(t -> t instanceof NumberElement && t.label.getFont().getSize() == 15));

		press("Bild-Puzzle");
		List<SchiebeElement> images = tiles();
		images.remove(gui.getEmptyElement());
		assertTrue(images.stream().allMatch(t -> t instanceof ImageElement && t.label.getIcon() != null));
		button("Zahlen-Puzzle");
	}

	@Test
	void helpShowsWholeImageOnTop() throws Exception {
		press("Hilfe");
		HelpWindow help = window(HelpWindow.class);
		assertEquals(400, help.getWidth());
		assertEquals(400, help.getHeight());
		assertTrue(help.isAlwaysOnTop());
		assertEquals(400, find(help, JLabel.class).get(0).getIcon().getIconWidth());
	}

	@Test
	void loadImageReplacesPuzzleAndCancelKeepsIt() throws Exception {
		File picture = picture();
		press("Bild laden");
		OpenDialog dialog = window(OpenDialog.class);
		assertEquals("Bild laden", dialog.getTitle());
		JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
		assertTrue(Arrays.stream(chooser.getChoosableFileFilters()).anyMatch(f -> f instanceof BildFilter));
		onEdt(() -> {
			chooser.setSelectedFile(picture);
			chooser.approveSelection();
		});
		// Approving a picture closes the dialog.
		assertFalse(dialog.isVisible());
		Set<Color> expected = new HashSet<>();
		for (int i = 0; i < 15; i++) {
			expected.add(cellColour(i));
		}
		// The shown pieces are exactly the colours of cells 0 to 14, one piece per image tile.
		assertEquals(expected, new HashSet<>(pieces().values()));

		List<SchiebeElement> before = tiles();
		press("Bild laden");
		JFileChooser again = find(window(OpenDialog.class), JFileChooser.class).get(0);
		onEdt(again::cancelSelection);
		// Cancelling leaves the same tiles in the same order.
		assertEquals(before, tiles());
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof OpenDialog && w.isVisible()));
	}

	@Test
	void loadImageOpensFolderAndAbortsOnUnreadableFile() throws Exception {
		// Die Meldung endet mit System.exit: hier bricht sie schon im EDT ab
		onEdt(() -> {
			// Created on the event thread, where the message is shown. The exception ends that
			// event task before the program can exit.
			optionPane = mockStatic(JOptionPane.class);
			optionPane.when(() -> JOptionPane.showMessageDialog(any(), any())).thenThrow(new IllegalStateException("Abbruch"));
		});
		File folder = new File(tempDir, "ordner");
		folder.mkdir();
		File text = new File(tempDir, "text.txt");
		Files.writeString(text.toPath(), "kein Bild");

		press("Bild laden");
		OpenDialog dialog = window(OpenDialog.class);
		JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
		// The chooser's own approve button, found by the text its UI gives it.
		JButton open = find(chooser, JButton.class).stream().filter(b -> chooser.getUI().getApproveButtonText(chooser).equals(b.getText())).findFirst().orElseThrow();
		onEdt(() -> {
			find(chooser, JTextField.class).get(0).setText(folder.getPath());
			open.doClick();
		});
		assertEquals(folder, chooser.getCurrentDirectory());
		// Approving a typed folder path opens that folder and leaves the dialog open.
		assertTrue(dialog.isVisible());

		onEdt(() -> chooser.setSelectedFile(text));
		// A text file makes the puzzle show the message. The mock throws, and invokeAndWait passes
		// that on as InvocationTargetException.
		assertThrows(InvocationTargetException.class, () -> onEdt(open::doClick));
		// Verified on the event thread, the only thread where the mock is active.
		onEdt(() -> optionPane.verify(() -> JOptionPane.showMessageDialog(null, "Es ist kein Bild vorhanden - Abbruch!")));
	}

	@Test
	void rowsRebuildGrid() throws Exception {
		type("5");
		assertEquals(25, tiles().size());
		assertEquals(5, ((GridLayout) gui.getPanel().getLayout()).getRows());
		// 600 / 5 = 120 per tile, so the last tile starts at 4 * 120 = 480.
		assertEquals(new Rectangle(480, 480, 120, 120), tiles().get(24).getBounds());
	}

	@Test
	void rowsFieldIgnoresOtherInputAndWarnsAboveMaximum() throws Exception {
		List<SchiebeElement> before = tiles();
		// Empty, non-numeric and mixed text, 2 and the current 4 all leave the grid unchanged.
		for (String text : new String[] { "", "x", "5a", "2", "4" }) {
			type(text);
			assertEquals(before, tiles(), text);
		}

		// invokeLater rather than onEdt, because the modal warning would block invokeAndWait. The
		// loop then polls for up to 100 * 50 ms = 5 s until a dialog shows.
		SwingUtilities.invokeLater(() -> typeNow("26"));
		JDialog message = null;
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(50);
			message = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()).map(w -> (JDialog) w).findFirst().orElse(null);
		}
		assertEquals("Maximale Spalten und Reihenzahl: 25", find(message, JOptionPane.class).get(0).getMessage());
		onEdt(message::dispose);
		assertEquals(before, tiles());
	}

	@Test
	void scaledImageCoversPanel() {
		PuzzleModel model = gui.getPuzzleModel();
		BufferedImage small = model.getScaledImg(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), gui.getPanel());
		// Both results cover the 600x600 panel. 100x50 becomes exactly 600x600, while 1200x900
		// keeps 4:3 at height 600, so it is 600 * 1200 / 900 = 800 wide.
		assertEquals(600, small.getWidth());
		assertEquals(600, small.getHeight());
		BufferedImage large = model.getScaledImg(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), gui.getPanel());
		assertEquals(800, large.getWidth());
		assertEquals(600, large.getHeight());
	}

	// --- Hilfen ---

	static void onEdt(Runnable r) throws Exception {
		// Exceptions thrown by r come back wrapped in InvocationTargetException; the
		// unreadable-file test relies on this.
		SwingUtilities.invokeAndWait(r);
		// die von revalidate angestoßene Anordnung abwarten
		SwingUtilities.invokeAndWait(() -> {});
	}

	static <T extends Window> T window(Class<T> type) {
		// The first visible window of that type; throws NoSuchElementException if none is showing.
		return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isVisible()).map(type::cast).findFirst().orElseThrow();
	}

	static <T extends Component> List<T> find(Container container, Class<T> type) {
		// Searches depth first, so a container is listed before the components inside it. Callers
		// take get(0) as the first match in that order.
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	// Der Applaus hat keine andere Spur als den Klang, den Applet.newAudioClip im EDT liefert
	void watchApplause() throws Exception {
		onEdt(() -> {
			// Registered on the event thread, where the sound is fetched when the puzzle is
			// solved.
			applet = mockStatic(Applet.class);
			applet.when(() -> Applet.newAudioClip(any())).thenReturn(applause);
		});
	}

	// Sortieren, dann ein Feld weg- und zurückschieben: erst der Rückweg löst das Puzzle
	void sortThenSlideAwayAndBack() throws Exception {
		press("Sortieren");
		SchiebeElement near = tile(true);
		release(near);
		// After the first release the puzzle is no longer sorted, so there is no applause. The
		// second release restores the order and play must run exactly once.
		verify(applause, never()).play();
		release(near);
		verify(applause).play();
	}

	AbstractButton button(String toolTip) {
		// Buttons are found by tooltip, which changes when a toggle is pressed; throws if no
		// button has that text.
		return find(gui, AbstractButton.class).stream().filter(b -> toolTip.equals(b.getToolTipText())).findFirst().orElseThrow();
	}

	void press(String toolTip) throws Exception {
		AbstractButton b = button(toolTip);
		onEdt(b::doClick);
	}

	void type(String text) throws Exception {
		onEdt(() -> typeNow(text));
	}

	void typeNow(String text) {
		JTextField field = find(gui, JTextField.class).get(0);
		field.setText(text);
		for (KeyListener l : field.getKeyListeners()) {
			// Sets the text and calls every key listener directly with a synthetic release, as if
			// one key had been typed. This must run on the event thread.
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
		}
	}

	List<SchiebeElement> tiles() {
		List<SchiebeElement> tiles = new ArrayList<>();
		// The panel's component order is the grid in row-major order; the cast expects every child
		// to be a tile.
		for (Component c : gui.getPanel().getComponents()) {
			tiles.add((SchiebeElement) c);
		}
		return tiles;
	}

	// Ein Element neben (true) oder fern (false) dem leeren Feld
	SchiebeElement tile(boolean neighbour) {
		Rectangle empty = gui.getEmptyElement().getBounds();
		return tiles().stream().filter(t -> t != gui.getEmptyElement()).filter(t -> {
			int dx = Math.abs(t.getX() - empty.x);
			int dy = Math.abs(t.getY() - empty.y);
			// A neighbour lies exactly one tile width away along one axis. Empty at (450, 450)
			// with width 150: (300, 450) gives 150 + 0, a neighbour, and (300, 300) gives 300, not
			// one. Tiles are taken as square.
			return (dx + dy == empty.width && dx * dy == 0) == neighbour;
		}).findFirst().orElseThrow();
	}

	void release(Component tile) throws Exception {
		// A left-button release at (5, 5) with click count 1, dispatched straight to the tile.
		onEdt(() -> tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	Map<SchiebeElement, Color> pieces() {
		return tiles().stream().filter(t -> t instanceof ImageElement).collect(Collectors.toMap(t -> t, SchiebePuzzleGUITest::colour));
	}

	// 600x600, jedes Feld des 4x4-Rasters in eigener Farbe
	File picture() throws Exception {
		// Cell i of the 4x4 grid lies at column i % 4 and row i / 4, each 150 px square with its
		// own colour.
		BufferedImage img = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		for (int i = 0; i < 16; i++) {
			g.setColor(cellColour(i));
			g.fillRect(i % 4 * 150, i / 4 * 150, 150, 150);
		}
		File file = new File(tempDir, "bild.png");
		ImageIO.write(img, "png", file);
		return file;
	}

	static Color cellColour(int i) {
		// Every component stays within 0..255: i = 0 gives (0, 255, 100) and i = 15 gives (225,
		// 30, 100).
		return new Color(i * 15, 255 - i * 15, 100);
	}

	static Color colour(SchiebeElement tile) {
		// Samples the middle pixel (75, 75) of the tile's icon image, the centre of a 150 px
		// piece.
		return new Color(((BufferedImage) ((ImageIcon) tile.label.getIcon()).getImage()).getRGB(75, 75));
	}
}
