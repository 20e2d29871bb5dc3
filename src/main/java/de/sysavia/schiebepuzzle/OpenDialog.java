/*
 * Wraps a file chooser for image files in a dialog: a listener keeps the last selected file or
 * folder, and approving a file hands its path to SchiebePuzzleGUI.setExtImg, which reloads the
 * image and rebuilds the puzzle.
 */
package de.sysavia.schiebepuzzle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Verwaltung des Dateiauswahldialogs
 */
public class OpenDialog extends JDialog {

	private File inputVerzFile;
	private String inputVerzString;
	
	private JFileChooser chooser = new JFileChooser();
	
	public OpenDialog(final SchiebePuzzleGUI parentComp) {
		
		super();

		// Only files can be approved; approving a folder opens it.
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		chooser.setDialogType(JFileChooser.OPEN_DIALOG);

		chooser.addChoosableFileFilter(new BildFilter());
		
		chooser.addPropertyChangeListener(new PropertyChangeListener() {				
			public void propertyChange(PropertyChangeEvent e) {
				// These strings are the values of JFileChooser's selected-file and
				// directory-changed property constants.
				if (e.getPropertyName().equals("SelectedFileChangedProperty") || e.getPropertyName().equals("directoryChanged")) {
	
					File f = (File) e.getNewValue();				
					if (f != null) {
						inputVerzFile = f;
						inputVerzString = f.toString();
					}
				}
			}
		});

		this.setTitle("Bild laden");

		chooser.setSelectedFile(inputVerzFile);
		
		// Runs on both approve and cancel; only "ApproveSelection" with a selected file loads the
		// image, and either way the dialog hides and disposes.
		chooser.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent e) {						
				inputVerzFile = chooser.getSelectedFile();
	
				if (inputVerzFile != null) {
					if (e.getActionCommand().equals("ApproveSelection")) {
						inputVerzString = inputVerzFile.getPath();
						if (inputVerzString != null) {
							parentComp.setExtImg(inputVerzString);
						}
	
					}
				}
				setVisible(false);
				dispose();
			}
		});
			
		// The chooser fills the dialog, so pack sizes the dialog to it.
		this.add(chooser, BorderLayout.CENTER);

		this.pack();
		setAlwaysOnTop(true);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	} // Konstruktor OpenDialog
} // OpenDialog
