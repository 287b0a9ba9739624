/*
 * Base handler that parses a stream or string with a new TagParser and ignores every callback, so
 * subclasses override only the callbacks they need. getParser returns the parser from the latest
 * parse call, or null before any.
 */
package com.ibm.ccl.ut.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TagAdapter implements ITagHandler
{
  protected TagParser parser;

  public void parse(InputStream in) throws IOException
  {
    parser = new TagParser();
    parser.parse( in, this );
  }


  public void parse(String text) throws IOException
  {
    // getBytes encodes with the platform default charset.
    ByteArrayInputStream in = new ByteArrayInputStream( text.getBytes() );
    parse( in );
  }


  public TagParser getParser()
  {
    return parser;
  }


  public void startElement(TagElement element)
  {
  }


  public void endElement(TagElement element)
  {
  }


  public void characters(TagElement element, String chars)
  {
  }


  public void comment(String chunk)
  {
  }
}
