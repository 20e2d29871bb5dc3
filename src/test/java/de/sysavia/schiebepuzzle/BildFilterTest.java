/*
 * Checks BildFilter on a real temporary folder and on file names: it takes the folder and jpg,
 * jpeg, gif and png in any letter case, rejects other names, and its description starts with those
 * four patterns.
 */
package de.sysavia.schiebepuzzle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BildFilterTest {

	@TempDir
	File tempDir;

	@Test
	void acceptsFoldersAndImagesInAnyCaseOnly() {
		BildFilter filter = new BildFilter();
		assertTrue(filter.accept(tempDir));
		for (String name : new String[] { "a.jpg", "b.JPEG", "c.Gif", "d.PNG" }) {
			assertTrue(filter.accept(new File(tempDir, name)), name);
		}
		// "png" has no dot, "f.png.bak" ends in bak, and "g." has nothing after its dot.
		for (String name : new String[] { "e.txt", "png", "f.png.bak", "g." }) {
			assertFalse(filter.accept(new File(tempDir, name)), name);
		}
		assertTrue(filter.getDescription().startsWith("Bild-Dateien ( *.jpg, *.jpeg, *.gif, *.png,"));
	}
}
