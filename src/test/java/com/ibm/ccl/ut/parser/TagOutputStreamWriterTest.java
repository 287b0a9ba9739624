/*
 * Checks that TagOutputStreamWriter puts each tag and text run on its own indented line and holds
 * back a tag split across writes.
 */
package com.ibm.ccl.ut.parser;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.Test;

public class TagOutputStreamWriterTest
{
  @Test
  public void indentsEachTagAndTextRunAndWaitsForASplitTag() throws IOException
  {
    StringWriter out = new StringWriter();
    TagOutputStreamWriter writer = new TagOutputStreamWriter(out);
    writer.write("<ul><li class=");
    // Only the complete ul tag is written; the partial li tag waits for the next write.
    assertEquals("<ul>\n", out.toString());

    writer.write("\"a\">one</li><br/></ul>");
    writer.flush();
    assertEquals("<ul>\n  <li class=\"a\">\n    one\n  </li>\n  <br/>\n</ul>\n", out.toString());
    assertEquals(out.toString(), writer.toString());
  }
}
