/*
 * Pretty-prints markup written to it. Characters are buffered and cut into tag and text chunks,
 * and each chunk goes on its own line to the wrapped writer and is also kept for toString.
 * Indentation is two spaces per depth: end tags lower the depth before printing and start tags
 * raise it after. The no-argument constructor wraps a byte stream that nothing else reads, so its
 * output is available only through toString.
 */
package com.ibm.ccl.ut.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class TagOutputStreamWriter extends Writer
{
  private final String TAB = "  ";
  private Writer writer;
  private StringBuffer buffer = new StringBuffer();
  /**
   * Current nesting depth; setOffset lets a caller start at a given depth.
   */
  private int offset = 0;
  private StringBuffer text = new StringBuffer();


  public TagOutputStreamWriter()
  {
    this(new OutputStreamWriter(new ByteArrayOutputStream()));
  }


  public TagOutputStreamWriter(Writer writer)
  {
    this.writer = writer;
  }


  public void close() throws IOException
  {
    writer.close();
  }


  public void flush() throws IOException
  {
    writer.flush();
  }


  public void setOffset(int offset)
  {
    this.offset = offset;
  }


  public void write(char[] cbuf, int off, int len) throws IOException
  {
    String chunk = "";

    buffer.append(cbuf, off, len);

    // Only a newline at the very start of the pending buffer is dropped; newlines elsewhere stay
    // inside chunks.
    if (buffer.toString().startsWith("\n"))
      buffer = new StringBuffer(buffer.substring(1));

    // Each pass cuts one chunk: a tag from a '<' at position 0 through the first '>', text before
    // a '<', or text up to a '>' that comes first. A pass needs both characters somewhere, so
    // trailing text waits for later writes. Example: "<a><b/>x</a>" prints "<a>", "  <b/>", "  x",
    // "</a>".
    while (true)
    {
      int l = buffer.indexOf("<");
      int g = buffer.indexOf(">");

      if ((l > -1) && (g > -1))
      {
        if (l == 0)
        {
          chunk = buffer.substring(l, g + 1);
          buffer = new StringBuffer(buffer.substring(g + 1));
        }
        else if (l < g)
        {
          chunk = buffer.substring(0, l);
          buffer = new StringBuffer(buffer.substring(l));
        }
        else
        {
          chunk = buffer.substring(0, g + 1);
          buffer = new StringBuffer(buffer.substring(g + 1));
        }

        // An end tag is dedented before it is printed, while a start tag indents what follows. A
        // self-closing tag, <?...?> or <!...> leaves the depth unchanged.
        if (isEndChunk(chunk))
          offset--;

        writer.append(offset() + chunk + '\n');
        text.append(offset() + chunk + '\n');

        if (isStartChunk(chunk))
          offset++;
      }
      else
      {
        break;
      }
    }
  }


  private String offset()
  {
    StringBuffer tmp = new StringBuffer();

    for (int i = 0; i < offset; i++)
      tmp.append(TAB);

    return tmp.toString();
  }


  private boolean isEndChunk(String chunk)
  {
    if (chunk.length() < 2)
      return false;

    // Only a tag with the slash right after '<' counts as an end tag
    if (chunk.charAt(0) == '<' && chunk.charAt(1) == '/')
      return true;

    return false;
  }


  /**
   * Text chunks, end tags, self-closing tags and <? or <! chunks do not open a level.
   */
  private boolean isStartChunk(String chunk)
  {
    if (!chunk.contains("<"))
      return false;

    if (chunk.contains("</") || chunk.contains("/>"))
      return false;

    if (chunk.startsWith("<?") || chunk.startsWith("<!"))
      return false;

    return true;
  }


  public String toString()
  {
    return text.toString();  
  }
}
