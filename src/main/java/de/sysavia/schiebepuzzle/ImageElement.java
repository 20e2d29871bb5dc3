/*
 * A puzzle tile whose label shows one piece of the image, set by PuzzleModel.setImage after
 * construction.
 */
package de.sysavia.schiebepuzzle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Verwaltung der Bildstückchen
 */

class ImageElement extends SchiebeElement {

	private static final long serialVersionUID = 1L;

	public ImageElement(JPanel panel) {

		super(panel);
	} // Konstruktor ImageElement

	public void setImage(ImageIcon icon) {

		label.setIcon(icon);
	}
} // ImageElement
