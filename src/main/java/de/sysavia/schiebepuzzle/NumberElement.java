/*
 * A tile showing its number, centred in the label the superclass creates.
 */
package de.sysavia.schiebepuzzle;

import java.awt.Font;

import javax.swing.JPanel;

/**
 * Verwaltung der Elemente für die Zahlenrepräsentation
 */

class NumberElement extends SchiebeElement {

	private static final long serialVersionUID = 1L;

	public NumberElement(JPanel panel, int number) {

		super(panel);

		// The font size is read once here, so a new fontSize only affects elements built
		// afterwards.
		Font font = new Font("Verdana", Font.BOLD, SchiebePuzzleGUI.fontSize);

		label.setFont(font);

		label.setText(Integer.toString(number));

		label.setSize(getWidth(), getHeight());

		add(label);
	} // Konstruktor NumberElement
} // NumberElement
