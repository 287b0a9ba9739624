package com.ibm.ccl.ut.parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class is used by the TagParser to parse XML files.
 */
public class TagInputStreamReader extends Reader {

	private InputStream inStream = null;
	private InputStreamReader inReader = null;

	private String current = "";

	public TagInputStreamReader(InputStream inStream) {
		this.inReader = new InputStreamReader(inStream);
	}

	public void close() throws IOException {
		this.inReader.close();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		return this.inReader.read(cbuf, off, len);
	}

	private void extendBuffer() throws IOException {
		char[] buf = new char[1024];
		int count = read(buf, 0, 1024);
		if (count != -1) {
			String newText = new String(buf, 0, count);
			// Newlines become spaces so tags spanning lines stay whole; '\r' is kept.
			newText = newText.replace('\n', ' ');
			current = current + newText;
		} else {
			throw new EOFException();
		}
	}

	/**
	 * Returns the next piece: a whole tag from '<' to '>', the text before the next '<', or text
	 * up to a stray '>'. Returns null once the stream ends before another piece can be cut, and
	 * any buffered leftover is dropped.
	 */
	public String readNextChunk() throws IOException {
		String ret = "";
		int nextOpenTagIndex, nextCloseTagIndex;
		do {
			nextOpenTagIndex = current.indexOf("<");
			nextCloseTagIndex = current.indexOf(">");

			// Keep reading while no '>' is buffered and any '<' begins the buffer, so a tag is
			// never cut before its '>'.
			if ((nextOpenTagIndex == -1 || nextOpenTagIndex == 0)
					&& nextCloseTagIndex == -1) {
				try {
					extendBuffer();
				} catch (EOFException e) {
					return null; // No more tags in this one
				}
			}

		} while ((nextOpenTagIndex == -1 || nextOpenTagIndex == 0)
				&& nextCloseTagIndex == -1);
		if (nextOpenTagIndex != -1 && nextCloseTagIndex != -1) {
			// Might have whole tag or data and an open tag
			String substr = current.substring(nextOpenTagIndex);
			if (substr.startsWith("<![CDATA[")) {
				// Cannot use contents up until the next open tag as it will
				// break on nested open tags
				while (true) {
					// CDATA may hold '<' and '>', so only "]]>" ends it.
					nextCloseTagIndex = current.indexOf("]]>", nextOpenTagIndex);
					if (nextCloseTagIndex != -1)
						break;
					try {
						extendBuffer();
					} catch (EOFException e) {
						return null; // No more tags in this one
					}
				}
				// Point at the final '>' of the closing ]]>
				nextCloseTagIndex += 2;
			}

			if (nextOpenTagIndex == 0) {
				ret += current.substring(nextOpenTagIndex, nextCloseTagIndex + 1);
				current = current.substring(nextCloseTagIndex + 1);
			} else if (nextOpenTagIndex < nextCloseTagIndex) {
				ret += current.substring(0, nextOpenTagIndex);
				current = current.substring(nextOpenTagIndex);
			} else {
				// A '>' before any '<' ends the chunk, including the '>'.
				ret += current.substring(0, nextCloseTagIndex + 1);
				current = current.substring(nextCloseTagIndex + 1);
			}
		} else if (nextOpenTagIndex != -1) {
			ret += current.substring(0, nextOpenTagIndex);
			current = current.substring(nextOpenTagIndex);
		} else if (nextCloseTagIndex != -1) {
			ret += current.substring(0, nextCloseTagIndex + 1);
			current = current.substring(nextCloseTagIndex + 1);
		} else
			ret = null;

		return ret;
	}

}
