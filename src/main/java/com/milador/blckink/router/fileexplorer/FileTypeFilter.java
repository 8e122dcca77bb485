/*
 * Decides which entries the explorer lists: every directory, plus files with a .jpeg, .jpg, .3ga
 * or .3gpp extension, compared case-insensitively.
 */
package com.milador.blckink.router.fileexplorer;

import java.io.File;

public class FileTypeFilter {
	// Have some file filtering here
	public static boolean accepts(File f, String pattern) {
        boolean result = false;
		// Always accept directory
		if (f.isDirectory()) {
			return true;
		}

		// Check file extension
		int pos = f.getName().lastIndexOf('.');
		if ( pos == -1) {
			return false;
		}

        // The extension runs from the last dot and is lower-cased, so "Photo.JPG" gives ".jpg" and
        // is accepted, while "a.tar.gz" gives ".gz" and is rejected.
        String s = f.getName().substring(pos).toLowerCase();
		if (s.compareTo(".jpeg") == 0
                || s.compareTo(".jpg") == 0
                || s.compareTo(".3ga") == 0
                || s.compareTo(".3gpp") == 0) {

            result = true;
        }

        return result;
	}
}
