/*
 * Replaces non-overlapping matches left to right, so text that has just been inserted is never
 * matched again.
 */
package com.milador.live.bluetooth.protocol;

public class StringReplacer
{
	/**
	 * Null or empty subject or pattern returns the subject unchanged. Example: replacing "aa" with
	 * "b" in "aaa" matches at 0, giving "ba" with the index at 1; 1+2 exceeds the length 2, so
	 * "ba" is returned.
	 */
	public static final String replaceAll(String stringToSearch, String searchedString, String newString)
	{
		if ((stringToSearch == null) || (stringToSearch.equals("")) || (searchedString == null)
			|| (searchedString.equals(""))) {
			return stringToSearch;
		}
		int lengthBeforeMatch = 0;
		StringBuffer strBuff = new StringBuffer(stringToSearch);
		while (lengthBeforeMatch < strBuff.length())
		{
			int patternEndIndex = lengthBeforeMatch + searchedString.length();
			if (patternEndIndex > strBuff.length()) {
				break;
			}
			String substringsubject = strBuff.toString().substring(lengthBeforeMatch, patternEndIndex);
			if (substringsubject.equals(searchedString))
			{
				strBuff.delete(lengthBeforeMatch, patternEndIndex);
				strBuff.insert(lengthBeforeMatch, newString);
				// Continue after the inserted text so it is not searched again
				lengthBeforeMatch = lengthBeforeMatch + newString.length();
			}
			else
			{
				lengthBeforeMatch++;
			}
		}
		return strBuff.toString();
	}
}
