package de.sysavia.schiebepuzzle;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Grundlage der Dateitypfilter: akzeptiert Ordner und liefert die Dateiendung
 */
public abstract class EndungsFilter extends FileFilter {

	// Standard Filtermethode: nur Ordner werden akzeptiert
	public boolean accept(File f) {

		return f.isDirectory();
	} // accept

	// Die Endung ohne Punkt, oder null, wenn die Datei keine hat
	public String getSuffix(File f) {

		String name = f.getName();
		int i = name.lastIndexOf('.');

		if (i > 0 && i < name.length() - 1) {
			return name.substring(i + 1);
		}
		return null;
	} // getSuffix
} // EndungsFilter
