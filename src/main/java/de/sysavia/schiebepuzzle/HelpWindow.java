/*
 * Shows the current puzzle image in an always-on-top window, scaled by the model to this frame's
 * size.
 */
package de.sysavia.schiebepuzzle;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Das Hilfsfenster
 */

public class HelpWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private JLabel label;
	private PuzzleModel model;

	public HelpWindow(PuzzleModel model) {

		this.model = model;
		// The size must be set before setHelpImg, which scales the image to this frame's width and
		// height.
		setSize(400, 400);
		label = new JLabel();
		add(label);
		setHelpImg();
		setLocation(100, 100);
		setAlwaysOnTop(true);
		setVisible(true);
	} // Konstruktor HelpWindow

	public void setHelpImg() {

		label.setIcon(model.getHelpIcon(this));
	} // setHelpImg
} // HelpWindow
