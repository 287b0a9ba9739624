/*
 * Checks that a TagElement tree built with addChild and prependChild reads back attributes
 * case-insensitively and writes out both indented and on one line. It also checks that code
 * captured with appendCode is returned verbatim until a property changes.
 */
package com.ibm.ccl.ut.parser;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class TagElementTest
{
  @Test
  public void buildsEditsAndWritesOutATree()
  {
    TagElement ul = new TagElement("ul", new Properties());
    TagElement second = new TagElement("li");
    second.addChild(new TextElement("two"));
    ul.addChild(second);
    TagElement first = new TagElement("li");
    TextElement one = new TextElement("one");
    one.setInline(true);
    first.addChild(one);
    // prependChild puts the first li ahead of the one added earlier. The inline text keeps "one"
    // on its li's line.
    ul.prependChild(first);
    ul.setProperty("id", "list");

    assertEquals("list", ul.getProperty("ID"));
    assertEquals("<ul id=\"list\">\n  <li>one</li>\n  <li>\n    two\n  </li>\n</ul>\n", ul.toFormattedString());
    assertEquals("<ul id=\"list\"><li>one</li><li>two</li></ul>", ul.serializeInline(0));
  }


  @Test
  public void capturedCodeIsGivenBackUntilModified()
  {
    Properties props = new Properties();
    props.setProperty("href", "x");
    props.setProperty("title", "a \"b\"");
    TagElement a = new TagElement("a", props);
    a.appendCode("<a  href=x title='a \"b\"'>");
    assertEquals("<a  href=x title='a \"b\"'>", a.toString());

    // Removing a property makes toString rebuild the tag from its properties, so the captured
    // spacing and quoting are dropped.
    a.removeProperty("href");
    assertEquals("<a title='a \"b\"'/>\n", a.toString());
  }
}
