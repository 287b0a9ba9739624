package com.ibm.ccl.ut.parser.util;

public class HTML {
	
private static final String[] decoded = {
									"&",
									">",
									"<",
									"\"",
									"'"
									};
private static final String[] encoded = {
									"&amp;",
									"&gt;",
									"&lt;",
									"&quot;",
									"&#39;"
									};
private static final String[] urlDecoded = {
									"(",
									")",
									":",
									" "
									};
private static final String[] urlEncoded = {
									"%28",
									"%29",
									"%3A",
									"%20"
		};
/**
 * Takes an HTML string and returns a decoded version of it.
 * 
 * @param s The HTML string to decode.
 * @return A decoded version of the original HTML string.
 */
public static String decode(String s) {
	for (int i = encoded.length - 1; i >= 0; i--) {
		s = replaceAll(s, encoded[i], decoded[i]);
	}
	for (int i = 0; i < urlEncoded.length; i++) {
		s = replaceAll(s, urlEncoded[i], urlDecoded[i]);
	}
	
	return s;
}

/**
 * Takes a string and returns an HTML encoded version of it.
 * 
 * @param s The string to encode.
 * @return An encoded version of the original string.
 */
public static String encode(String s){
	// "&" comes first so the ampersands added by later entities are not escaped again.
	for (int i = 0; i < decoded.length; i++) {
		s = replaceAll(s, decoded[i], encoded[i]);
	}
	
	return s;
}

/**
 * Replacement for String.replaceAll()
 * 
 * The string to find is used as a regular expression for splitting.
 * 
 * @param original The original string.
 * @param s1 The string to find.
 * @param s2 The string to replace with.
 * @return The new string with s1 replaced by s2.
 */
public static String replaceAll(String original, String s1, String s2) {
	// Sentinels keep leading and trailing matches from being dropped by split
	String s = "START" + original + "END";
	// s1 is read as a regular expression, while s2 is appended literally.
	String strings[] = s.split(s1);
	StringBuffer buffer = new StringBuffer();
	for (int i = 0; i < strings.length; i++) {
		buffer.append(strings[i]);
		buffer.append(s2);
	}
	// Drops "START" (5 chars) and the trailing "END" plus the s2 appended after it; e.g. "a&b"
	// with "&"→"&amp;" buffers "STARTa&amp;bEND&amp;" and returns "a&amp;b".
	s = buffer.substring(5, buffer.length() - (s2.length() + 3));
	return s;
}

}
