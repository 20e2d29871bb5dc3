/*
 * Loads the puzzle image from the class path or from disk, scales it to cover a component, and
 * cuts it into square tiles for the image elements. setImgPath must come before
 * setAktBufferedImage, and that before setImage, which reads the scaled image.
 */
package de.sysavia.schiebepuzzle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Verwaltung der Daten
 */

public class PuzzleModel {

	private String imgPath;
	private BufferedImage aktBufferedImage;
	private ImageIcon icon;
	private JPanel panel;
	private SchiebePuzzleGUI gui;
	/**
	 * True for images bundled as class-path resources, false for files chosen on disk; loadImage
	 * reads it to pick the source.
	 */
	private boolean isOrigImg;

	public PuzzleModel(SchiebePuzzleGUI gui) {

		this.gui = gui;
		panel = gui.getPanel();
	} // Konstruktor PuzzleModel
	
	
	public void setAktBufferedImage() {

		aktBufferedImage = getScaledImg(loadImage(imgPath), panel);
	} // setAktBufferedImage
	
	
	public ImageIcon getHelpIcon(JFrame frame) {

		return new ImageIcon(getScaledImg(loadImage(getImgPath()), frame));
	}
		
	public BufferedImage loadImage(String imgPath) {

		BufferedImage buff = null;

		try {
			if (isOrigImg) {
				// A missing resource yields a null URL, on which ImageIO.read throws
				// IllegalArgumentException, handled below.
				URL imgName = this.getClass().getClassLoader().getResource(imgPath);
				buff = ImageIO.read(imgName);
			} else {
				File file = new File(imgPath);
				buff = ImageIO.read(file);
			}
			// Kann ImageIO die Datei nicht lesen, liefert es null: auch das ist kein Bild
			if (buff == null) {
				throw new IOException(imgPath + " is no image");
			}

		} catch (IOException e) {
			// Any load failure ends the program with status 1 after a message dialog, so a
			// returned image is not null.
			System.err.println(imgPath + " does not exist!");
			JOptionPane.showMessageDialog(null, "Es ist kein Bild vorhanden - Abbruch!");
			System.exit(1);
		} catch (IllegalArgumentException iae) {
			System.err.println(imgPath + " does not exist! Wrong URL?");
			JOptionPane.showMessageDialog(null, "Es ist kein Bild mit diesem Pfad vorhanden - Abbruch!");
			System.exit(1);
		}

		return buff;
	} // loadImage
	
	
	BufferedImage getScaledImg(BufferedImage bi, Component comp) {

		int frW = comp.getWidth();
		int frH = comp.getHeight();
		int biW = bi.getWidth();
		int biH = bi.getHeight();

		double faktor = 1.0d;

		// An image no larger than the component is stretched to its size; otherwise it is scaled
		// by the smaller ratio so it covers the component. Example: 1200×900 on 600×600 gives
		// ratios 2 and 1.5, factor 1.5, result 800×600.
		if (biW <= frW && biH <= frH) {
			biW = frW;
			biH = frH;
		} else {
			double deltaW = (double) biW / frW;
			double deltaH = (double) biH / frH;

			faktor = (deltaW > deltaH) ? deltaH : deltaW;
		}

		BufferedImage ergebnis = new BufferedImage((int) (biW / faktor), (int) (biH / faktor), BufferedImage.TYPE_INT_ARGB);
		
		ergebnis.getGraphics().drawImage(bi, 0, 0, (int) (biW / faktor), (int) (biH / faktor), null);

		return ergebnis;

	} // getScaledImg

	public String getImgPath() {

		return imgPath;
	} // getImgPath


	public void setImgPath(String path, boolean isOrigImg) {

		this.isOrigImg = isOrigImg;
		imgPath = path;
	} // setImgPath
	
	
	public void setImage(SchiebeElement[] panels) {

		// The panel is sized first so the width and height read below equal the board length even
		// before layout.
		panel.setSize(gui.getBorderLength(), gui.getBorderLength());
		panel.setPreferredSize(new Dimension(gui.getBorderLength(), gui.getBorderLength()));

		int div = (int) Math.sqrt(panels.length);

		int frW = panel.getWidth();
		int frH = panel.getHeight();

		for (int i = 0; i < div; i++) {
			for (int j = 0; j < div; j++) {

				// Tiles are cut row by row from the top left; with 600 pixels and div 4, tile (i,
				// j) starts at (150j, 150i).
				Image newImg = aktBufferedImage.getSubimage(j * (frW / div), i * (frH / div), (frW / div), (frH / div));
				icon = new ImageIcon(newImg);

				// The plain empty element is no ImageElement and gets no piece.
				if (panels[i * div + j] instanceof ImageElement) {
					((ImageElement) panels[i * div + j]).setImage(icon);
				}
			}
		}
	} // setImage
} // PuzzleModel
