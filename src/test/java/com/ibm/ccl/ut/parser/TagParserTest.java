/*
 * Drives TagParser through TagAdapter subclasses whose callbacks record events. The tests check
 * callback order, the element stack a handler sees mid-parse, forceStop, comment and CDATA
 * handling, and self-closing tags. Recorder turns each callback into one string so that a whole
 * parse can be compared with a list.
 */
package com.ibm.ccl.ut.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TagParserTest
{
  /**
   * Records each callback as a line of text.
   */
  static class Recorder extends TagAdapter
  {
    List events = new ArrayList();

    public void startElement(TagElement tag)
    {
      events.add("start " + tag.getTag() + " " + tag.getProps());
    }

    public void endElement(TagElement tag)
    {
      events.add("end " + tag.getTag());
    }

    public void characters(TagElement tag, String chars)
    {
      events.add("text " + tag.getTag() + ":" + chars);
    }

    public void comment(String chunk)
    {
      events.add("comment " + chunk);
    }
  }


  private List parse(String text) throws IOException
  {
    Recorder recorder = new Recorder();
    recorder.parse(text);
    return recorder.events;
  }


  @Test
  public void reportsTagsTextAndCommentsInOrder() throws IOException
  {
    assertEquals(Arrays.asList("start a {href=x.html}", "text a:Hi", "comment <!-- c -->", "end a"),
        parse("<a href=\"x.html\">Hi<!-- c --></a>"));
  }


  @Test
  public void handlerReadsTheStackAndStopsTheParse() throws IOException
  {
    final List seen = new ArrayList();
    TagAdapter handler = new TagAdapter()
    {
      public void startElement(TagElement tag)
      {
        seen.add(tag.getTag());
        if (tag.getTag().equals("i"))
        {
          TagParser p = getParser();
          // At the i start the current tag is i itself and its parent is p, so the stack already
          // holds the tag being started.
          seen.add(p.getCurrentTag().getTag() + " in " + p.getParentTag().getTag());
          seen.add(p.getAncestorTag("div").getProperty("id"));
          // The plain lookup finds the nearest div, the inner one, while the attribute form passes
          // it to reach the div whose class is outer.
          seen.add(p.getAncestorTag("div", "class", "outer").getProperty("id"));
          // The stack holds div, div, p and i, giving 4.
          seen.add("depth " + p.getElementStack().size());
        }
        else if (tag.getTag().equals("stop"))
          getParser().forceStop();
      }
    };
    handler.parse("<div class=\"outer\" id=\"o\"><div class=\"inner\" id=\"n\"><p><i>x</i><stop/><b>y</b></p></div></div>");
    // The b tag never appears, so forceStop ends the parse before any later start callback.
    assertEquals(Arrays.asList("div", "div", "p", "i", "i in p", "n", "o", "depth 4", "stop"), seen);
  }


  @Test
  public void commentsCdataAndWhitespaceOnlyText() throws IOException
  {
    // A greater-than sign inside a comment does not end it, so the parse yields a single comment
    // event between start and end.
    List events = parse("<a><!-- x > y --></a>");
    assertEquals(3, events.size());
    assertTrue(((String)events.get(1)).startsWith("comment "));

    assertEquals(Arrays.asList("start a {}", "text a:x < y > z", "end a"), parse("<a><![CDATA[x < y > z]]></a>"));
    // Whitespace-only text between tags produces no characters event.
    assertEquals(Arrays.asList("start a {}", "start b {}", "text b:x", "end b", "end a"), parse("<a>\n  <b>x</b>\n</a>"));
  }


  @Test
  public void selfClosingTagStartsAndEndsTheSameElement() throws IOException
  {
    final List starts = new ArrayList();
    final List ends = new ArrayList();
    new TagParser().parse(new ByteArrayInputStream("<a><br/></a>".getBytes()), new TagAdapter()
    {
      public void startElement(TagElement tag)
      {
        starts.add(tag);
      }

      public void endElement(TagElement tag)
      {
        ends.add(tag);
      }
    });
    assertEquals(2, starts.size());
    // The self-closing br is one object passed to both startElement and endElement and is marked
    // as an end tag. Ends arrive innermost first.
    assertSame(starts.get(1), ends.get(0));
    assertSame(starts.get(0), ends.get(1));
    assertTrue(((TagElement)ends.get(0)).isEndTag());
  }
}
