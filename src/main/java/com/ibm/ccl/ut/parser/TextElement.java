/*
 * Holds a run of text in the tag tree: serialize writes it on its own indented line ending in a
 * newline, while serializeInline and toString return the text unchanged.
 */
package com.ibm.ccl.ut.parser;

public class TextElement extends Element
{
  private String chars;

  private boolean isInline;

  public TextElement(String chars)
  {
    this.chars = chars;
  }


  public void setInline(boolean val)
  {
    this.isInline = val;
  }


  public boolean isInline()
  {
    return isInline;
  }


  public String toString()
  {
    return serializeInline(0);
  }


  public String serialize(int indent)
  {
    return indent(indent) + chars + '\n';
  }


  public String serializeInline(int indent)
  {
    return chars;
  }
}
