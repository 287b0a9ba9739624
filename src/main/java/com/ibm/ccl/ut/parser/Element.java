/*
 * Base for parsed elements that serialize themselves to text at an indentation depth.
 */
package com.ibm.ccl.ut.parser;

public abstract class Element {

	
	public abstract String serialize(int offset);
	
	public abstract String serializeInline(int offset);
	
	protected String indent(int offset) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < offset; i++) {
			// Two spaces per level, so offset 3 gives six spaces; zero or negative gives empty.
			sb.append("  ");
		}
		return sb.toString();
	}
}
