/*
 * Checks that HTML.encode escapes markup characters as entities, that decode undoes both entities
 * and percent escapes, and that replaceAll does a plain substitution.
 */
package com.ibm.ccl.ut.parser.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLTest
{
  @Test
  public void encodesAndDecodesHtmlText()
  {
    String text = "<a href=\"x\">Tom & 'Jo'</a>";
    String encoded = "&lt;a href=&quot;x&quot;&gt;Tom &amp; &#39;Jo&#39;&lt;/a&gt;";
    assertEquals(encoded, HTML.encode(text));
    assertEquals(text, HTML.decode(encoded));
    assertEquals("f(a b):", HTML.decode("f%28a%20b%29%3A"));
    assertEquals("a+b+c", HTML.replaceAll("a-b-c", "-", "+"));
  }


  @Test
  public void decodeUndoesEncodeOfEscapedText()
  {
    String text = "&lt; &amp; <";
    // Decode must restore text that was already escaped, so "&amp;lt;" goes back to "&lt;" rather
    // than to "<".
    assertEquals(text, HTML.decode(HTML.encode(text)));
  }
}
