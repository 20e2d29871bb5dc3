package de.sysavia.schiebepuzzle;

import java.io.File;

/**
 * Rückgabe des Dateitypfilters für PNG, JPG, JPEG und GIF Bilder
 */
public class BildFilter extends EndungsFilter {

	// dies ist der eigentliche Filter, man akzeptiert alle Filetypen die im Array stehen
	// zusätzlich zu der Standard Filtermethode mit dem es Ordner akzeptiert
	
	public static final String[] ALLOWED_EXT = { ".jpg", ".jpeg", ".gif", ".png" };
	
	//FileFilter
	public boolean accept(File f) {
		
		// Once accepted here, a file stays accepted; the loop below can only add image types.
		boolean accept = super.accept(f);
		
		String suffix = super.getSuffix(f);
		
		// Without a suffix, only the parent's verdict counts.
		if (suffix != null) {
			
			for (int i = 0; i < ALLOWED_EXT.length; i++) {
				
				// substring(1) drops the leading dot, so a suffix "JPG" matches ".jpg" regardless
				// of case.
				if (suffix.toLowerCase().equals(ALLOWED_EXT[i].substring(1))) {
					
					accept = true;
				} // if(i)
			} 
			
			return accept;
		} 
		
		return accept;
					
	} // FileFilter
	
	//FileFilter
	public String getDescription() {
		
		String s = "Bild-Dateien ( ";
		
		for (int i = 0; i < ALLOWED_EXT.length; i++) {
			
			s = s + "*" + ALLOWED_EXT[i] + ", ";
		} // for(i)
		
		s = s + " )";
		
		return s;
		
	} // FileFilter
	
} // BildFilter
