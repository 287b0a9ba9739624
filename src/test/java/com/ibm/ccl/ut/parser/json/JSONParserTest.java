/*
 * Checks that JSONParser stores values as trimmed strings on JSONElement and keeps nested objects
 * as lists under their key. The handler gets each property and each finished object, and it can
 * read the element stack and stop the parse. The last test pins down duplicate keys, punctuation
 * inside quotes, and keys that follow a list.
 */
package com.ibm.ccl.ut.parser.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JSONParserTest
{
  @Test
  public void parsesNestedObjectsAndListsWithAHandler() throws IOException
  {
    final List seen = new ArrayList();
    IJSONHandler handler = new IJSONHandler()
    {
      public void property(JSONElement element, String name, String val)
      {
        seen.add(name + "=" + val);
      }

      public void endElement(JSONElement element)
      {
        seen.add("end " + element.size());
      }
    };
    // Mixes double quotes, single quotes and an unquoted key to show that all three are accepted.
    String json = "{\"name\": \"Ada\", \"kids\": [{\"n\": \"x\"}, {'n': 'y'}], \"tags\": [], age: 36}";
    JSONElement root = new JSONParser().parse(new ByteArrayInputStream(json.getBytes()), handler);

    assertEquals("Ada", root.getProperty("name"));
    assertEquals("36", root.getProperty("age"));
    List kids = (List)root.get("kids");
    assertEquals(2, kids.size());
    assertEquals("y", ((JSONElement)kids.get(1)).getProperty("n"));
    assertEquals(new ArrayList(), root.get("tags"));
    // "end 1" follows each kid object, and "end 4" follows the root with name, kids, tags and age.
    // The empty list produces no callback.
    assertEquals(Arrays.asList("name=Ada", "n=x", "end 1", "n=y", "end 1", "age=36", "end 4"), seen);
  }


  @Test
  public void handlerReadsTheStackAndStopsTheParse()
  {
    final JSONParser parser = new JSONParser();
    final List seen = new ArrayList();
    JSONElement root = parser.parse("{\"a\": {\"b\": 1, \"c\": 2}, \"d\": 3}", new IJSONHandler()
    {
      public void property(JSONElement element, String name, String val)
      {
        seen.add(parser.getCurrentElement() == element);
        // Inside a the current element is the inner object, and its parent is the root at stack
        // index 0.
        seen.add(parser.getParentElement() == parser.getElementStack().get(0));
        parser.forceStop();
      }

      public void endElement(JSONElement element)
      {
        seen.add("end");
      }
    });

    assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE), seen);
    assertEquals("1", ((JSONElement)((List)root.get("a")).get(0)).getProperty("b"));
    // Stopping at the first property leaves d unset and sends no endElement.
    assertNull(root.get("d"));
  }


  @Test
  public void keepsFirstValueQuotedPunctuationAndKeyAfterAList()
  {
    JSONParser parser = new JSONParser();
    // Of two duplicate keys, the first value wins.
    assertEquals("1", parser.parse("{\"a\": 1, \"a\": 2}").getProperty("a"));
    JSONElement quoted = parser.parse("{\"a\": \"x, {y}: [z]\", \"b\": 2}");
    assertEquals("x, {y}: [z]", quoted.getProperty("a"));
    assertEquals("2", quoted.getProperty("b"));

    JSONElement root = parser.parse("{\"tags\": [], \"age\": 9}");
    assertEquals(new ArrayList(), root.get("tags"));
    assertEquals("9", root.getProperty("age"));
    root = parser.parse("{\"a\": [1, 2], \"b\": 3}");
    // A list of plain values is stored empty, yet parsing resumes with b after it.
    assertEquals(new ArrayList(), root.get("a"));
    assertEquals("3", root.getProperty("b"));
  }
}
