package com.milador.blckink.router.util.text;

import java.util.Vector;

public class StringUtil {

	/**
	 * Scans the string and replaces each found placeholder, in order, with the next argument's
	 * toString() value. Stops when no placeholder is left or all arguments are used.
	 * @param str The source string
	 * @param placeholder Defines the placeholder string, e.g. "%".
	 * @param args The values params.
	 * @return the string with all implicit formattings made.
	 */
	public static String formatPlaceholders(String str, String placeholder, Object[] args) {
		int i;
		i = 0;
		int len = placeholder.length();
		
		// The search restarts at index 0 each time, so a placeholder inside an inserted argument
		// is replaced by the next argument: "%-%" with {"a%","b"} gives "ab-%". Leftover
		// placeholders stay and extra arguments are ignored.
		for (int index = str.indexOf(placeholder); index != -1 && i < args.length; index = str.indexOf(placeholder)) {
			str = str.substring(0, index) + args[i].toString() + str.substring(index+len);
			i++;
		}
		
		return str;
	}

	/**
	 * A null input gives an empty Vector. Interior pieces are trimmed and kept even when empty,
	 * while the last piece is untrimmed and dropped if empty: "a, b,," gives ["a","b",""].
	 */
	public static final Vector splitString(String str, char sep) {
		Vector temp = new Vector();
		char c;
		if (str != null) {
			StringBuffer tempBuffer = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				c = str.charAt(i);
				if (c == sep) {
					temp.addElement(tempBuffer.toString().trim());
					tempBuffer = new StringBuffer();
				}
				else {
					tempBuffer.append(c);
				}
			}
			if (tempBuffer.toString().length() > 0) {
				temp.addElement(tempBuffer.toString());
			}
		}

		return temp;
	}
}
