/*
 * Callbacks a tag parser makes for tags, text and comments.
 */
package com.ibm.ccl.ut.parser;

public interface ITagHandler
{
  void startElement(TagElement tag);

  void endElement(TagElement tag);

  void characters(TagElement tag, String chars);

  void comment(String chunk);
}
