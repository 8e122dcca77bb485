/*
 * Immutable list entry that pairs a name with a type from 0 to 2, ordered by type first and then
 * by name.
 */
package com.milador.blckink.router.fileexplorer;

public class FileEntry implements Comparable {


    private final String name;
	private final int type;

	public FileEntry(String name, int type) {
		// Types outside 0..2 are rejected. loadDirectory uses 0 for "../", 1 for directories and 2
		// for files.
		if (type < 0 || type > 2) {
			throw new IllegalArgumentException("Illegel type of file");
		}
		this.name = name;
		this.type = type;	
	}
	


	public int compareEntries(FileEntry otherEntry) {
		// directories above files
		if (this.type != otherEntry.type) {
			// The lower type sorts first: a folder against a file gives 1 - 2 = -1, so the folder
			// comes first. Names are compared case-sensitively, so "Zeta" sorts before "alpha".
			return this.type - otherEntry.type;
		}

		// Else, alphabetical
		return this.name.compareTo(otherEntry.name);
	}

	public String getName() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a FileEntry makes this cast throw ClassCastException.
        FileEntry otherEntry = (FileEntry) o;
        return compareEntries(otherEntry);
    }


}
