package de.sysavia.schiebepuzzle;

import javax.swing.SwingUtilities;

/**
 * Einstiegsklasse
 * Erzeugt eine Instanz der Klasse SchiebePuzzleGUI (Hauptklasse)
 * im Event-Dispatch-Thread von Swing.
 *
 */
public class Schiebepuzzle {

	public static void main(String[] args) {

		// The frame builds and shows itself in its constructor.
		SwingUtilities.invokeLater(() -> new SchiebePuzzleGUI());
	}
}
