/*
 * Base tile: a square bordered panel holding one centred label that subclasses fill with text or
 * an icon; used directly, it is the empty field.
 */
package de.sysavia.schiebepuzzle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Superklasse für Bild- und Zahlen-Panel
 */

class SchiebeElement extends JPanel implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so subclasses can set its icon or text.
	 */
	JLabel label;

	public SchiebeElement(JPanel panel) {

		super();
		// The panel must be sized already; e.g. 600 / 4 gives 150-pixel squares.
		int rectSize = panel.getWidth() / SchiebePuzzleGUI.elements;

		setPreferredSize(new Dimension(rectSize, rectSize));
		setSize(new Dimension(rectSize, rectSize));
		setBorder(new LineBorder(Color.WHITE));
		setOpaque(true);
		setLayout(new GridLayout(1, 1));

		label = new JLabel("", SwingConstants.CENTER);
		add(label);

	} // Konstruktor SchiebeElement

	public String getText() {

		return label.getText();
	} // getText

	public Object clone() {
		try {			
			// Object.clone copies fields shallowly, so a clone shares this label.
			return super.clone(); // Object.clone
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

} // SchiebeElement
