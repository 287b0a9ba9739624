/*
 * Builds a tree of elements from JSON-like text in one pass over the characters, driven by a state
 * value and a stack of open objects. Each '{' creates an element that becomes the root or is
 * appended to a list stored in its parent under the name last read before ':'. Each '}' stores the
 * pending name and value and pops the stack. Scalar values are kept as trimmed strings through
 * setProperty, and an optional handler hears every stored property and every closed object.
 */
package com.ibm.ccl.ut.parser.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class JSONParser
{
  private IJSONHandler handler;
  private boolean isComment = false;
  private Stack elementStack;
  private boolean stop = false;
  private String name = "";
  private String val = "";
  private boolean selfCorrecting = true;
  private JSONElement root = null;

  /**
   * Parse states: outside any name or value, in an unquoted or quoted name, in an unquoted or
   * quoted value, or just after '['.
   */
  public static int NONE = 0;
  public static int IN_NAME = 1;
  public static int IN_QNAME = 2;
  public static int IN_VAL = 3;
  public static int IN_QVAL = 4;
  public static int LIST = 5;

  public JSONParser()
  {
    super();
  }


  public JSONElement parse(InputStream in) throws IOException
  {
    return parse(in, null);
  }
  
  
  /**
   * Reads the whole stream and parses it as JSON text.
   */
  public JSONElement parse(InputStream in, IJSONHandler handler) throws IOException
  {
    // Decodes with the platform default charset, and closes the reader, and with it the stream,
    // even when parsing fails.
    if (in == null)
      return null;
    
    StringBuffer string = new StringBuffer();
    InputStreamReader reader = new InputStreamReader(in);
    
    char[] buffer = new char[8224];
    int read;
    
    try
    {
      while ((read = reader.read(buffer)) > -1)
        string.append(buffer, 0, read);
      
      parse(string.toString(), handler);
    }
    finally
    {
      reader.close();
    }
    
    return getRoot();
  }


  public JSONElement parse(String in)
  {
    return parse(in, null);
  }
  
  
  public JSONElement parse(String in, IJSONHandler handler)
  {
    // The top-level value must be an object, since a ':' or '}' before any '{' peeks an empty
    // stack. Quotes of either kind toggle quoted mode and no backslash escapes are read, so any
    // quote inside a quoted value ends it.
    if (in == null)
      return null;
    
    this.handler = handler;
    elementStack = new Stack();
    int state = JSONParser.NONE;
    
    for (int i = 0; i < in.length(); i++)
    {
      char c = in.charAt(i);
      
      switch (c)
      {
        // A closing brace stores any pending pair and pops the object; inside a quoted value it is
        // plain text.
        case '}':
        {
          if (state == JSONParser.IN_QVAL)
          {
            val += c;
            break;
          }
          
          addProp();
          end();
          state = JSONParser.NONE;
          break;
        }
        
        case ',':
        {
          // A value ends at a comma once unquoted or after its closing quote; in other states the
          // comma is ignored, which is how commas between nested objects pass.
          if (state == JSONParser.IN_VAL)
          {
            state = JSONParser.IN_NAME;
            addProp();            
          }
          else if (state == JSONParser.IN_QVAL)
          {
            val += c;
          }
          break;
        }
        
        case '{':
        {
          if (state == JSONParser.IN_QVAL)
          {
            val += c;
            break;
          }
          
          // start files the new object under the parent's lastName, and name and val are then
          // reset so text read before '{' is not stored.
          start();
          name = "";
          val = "";
          state = JSONParser.IN_NAME;
          break;
        }
        
        case ':':
        {
          if (state == JSONParser.IN_QVAL)
          {
            val += c;
          }
          else
          {
            ((StateJSONElement)getCurrentElement()).lastName = name.trim();
            state = JSONParser.IN_VAL;
          }
          
          break;
        }

        case '[':
        {
          if (state == JSONParser.IN_QVAL)
            val += c;
          else
            state = JSONParser.LIST;
          break;
        }
        
        case ']':
        {
          if (state == JSONParser.IN_QVAL)
          {
            val += c;
            break;
          }
          
          if (state == JSONParser.LIST)
            emptyList();
          
          name = "";
          val = "";
          state = JSONParser.IN_NAME;
          break;
        }
        
        case '"':
        case '\'':
        {
          // A quote opens a name when outside a value, closes a quoted name or value, and
          // otherwise opens a quoted value, LIST state included.
          if (state == JSONParser.NONE || state == JSONParser.IN_NAME)
          {
            state = JSONParser.IN_QNAME;
          }
          else if (state == JSONParser.IN_QNAME)
          {
            state = JSONParser.IN_NAME;
          }
          else if (state == JSONParser.IN_QVAL)
          {
            state = JSONParser.IN_VAL;
          }
          else
          {
            state = JSONParser.IN_QVAL;
          }
          
          break;
        }
        
        default:
        {
          // Unquoted characters, spaces included, accumulate here; addProp and the ':' case trim
          // them.
          if (state == JSONParser.IN_NAME || state == JSONParser.IN_QNAME)
            name += c;
          else if (state == JSONParser.IN_VAL || state == JSONParser.IN_QVAL)
            val += c;
        }
      }
      
      // Set by forceStop, for example from a handler callback, to return the partly built tree
      // after the current character.
      if (stop)
        return getRoot();        
    }
    
    return getRoot();
  }
  
  
  public JSONElement getRoot()
  {
    return root;
  }


  private void start()
  {
    StateJSONElement element = new StateJSONElement();
    
    if (!elementStack.isEmpty())
    {
      StateJSONElement e = (StateJSONElement)elementStack.peek();
      // Objects sharing a name accumulate in one list, which is how every object inside an array
      // lands under the array's name.
      ArrayList list = (ArrayList)e.get(e.lastName);
      
      if (list == null)
      {
        list = new ArrayList();
        e.put(e.lastName, list);
      }
      
      list.add(element);
    }
    else root = element;
    
    elementStack.push(element);
    
  }


  private void end()
  {
    JSONElement element = (JSONElement)elementStack.pop();
    
    if (handler != null)
      handler.endElement(element);
  }


  private void emptyList()
  {
    StateJSONElement e = (StateJSONElement)elementStack.peek();
    e.put(e.lastName, new ArrayList());
  }
  
  
  /**
   * A name for which get already returns a value is skipped, and an empty name, as left after a
   * nested object's '}', stores nothing; both are cleared either way.
   */
  private void addProp()
  {
    name = name.trim();
    val = val.trim();
    
    // Do not overwrite!
    if (!name.equals("") && ((JSONElement)elementStack.peek()).get(name) == null)
    {
      ((JSONElement)elementStack.peek()).setProperty(name, val);
      
      if (handler != null)
        handler.property((JSONElement)elementStack.peek(), name, val);
    }
    
    name = "";
    val = "";
  }
  
  
  public void forceStop()
  {
    stop = true;
  }
  
  
  public Stack getElementStack()
  {
    return elementStack;
  }
  
  
  public JSONElement getCurrentElement()
  {
    return (JSONElement)elementStack.peek();
  }
  
  
  /**
   * Returns the object enclosing the current one, or null when only the root is open.
   */
  public JSONElement getParentElement()
  {
    if (elementStack.size() >= 2)
      return (JSONElement)elementStack.get(elementStack.size() - 2);
    
    return null;
  }
}
