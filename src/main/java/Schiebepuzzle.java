import de.sysavia.schiebepuzzle.SchiebePuzzleGUI;

/**
 * Das klassische Schiebe-Puzzle mit Bildern und Zahlen
 */
public class Schiebepuzzle {

	public static void main(String[] args) {

		// The constructor builds, shuffles and shows the puzzle window by itself.
		new SchiebePuzzleGUI();

	} // main
} // Schiebepuzzle
