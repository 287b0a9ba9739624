/*
 * Represents one tag in a parsed markup tree, with its attributes, children and parent link, and
 * turns the tree back into text. While an element is unmodified and holds source text collected
 * with appendCode, toString and both serialize forms return that text verbatim. Once
 * setModified(true) runs, directly or through setProperty, removeProperty or a child change made
 * outside TagParser, the flag spreads to every ancestor so they rebuild their output from tag,
 * attributes and children. serialize puts children one per line until an inline child appears, and
 * serializeInline writes everything on one line.
 */
package com.ibm.ccl.ut.parser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class TagElement extends Element
{
  /**
   * Source text for this tag, returned as-is by the serializers while the element is unmodified;
   * an empty buffer forces a rebuild.
   */
  protected StringBuffer codeBuffer = new StringBuffer();

  protected Properties props;
  protected String tag;
  protected TagElement parent = null;

  protected List children = new ArrayList();

  protected boolean isEndTag = false;

  private boolean isSpecialTag;

  private boolean isInline;

  private boolean modified = false;

  public TagElement(String tag)
  {
    this(tag, null);
  }


  public TagElement(String tag, Properties props)
  {
    this.tag = tag;
    this.props = props;
  }


  public Properties getProps()
  {
    return this.props;
  }


  public String getTag()
  {
    return tag;
  }


  public boolean isSpecialTag()
  {
    return isSpecialTag;
  }


  public boolean isInline()
  {
    return isInline;
  }


  public void setInline(boolean inline)
  {
    this.isInline = inline;
  }


  /**
   * Matches the name ignoring case by scanning every key, so with keys "Href" and "href" whichever
   * the enumeration yields first wins; returns "" when props is null or nothing matches.
   */
  public String getProperty(String name)
  {
    if (props != null)
    {
      for (Enumeration keys = props.keys(); keys.hasMoreElements();)
      {
        String key = (String)keys.nextElement();
        if (key.equalsIgnoreCase(name))
          return props.getProperty(key);
      }
    }
    return "";
  }


  /**
   * Equal when the tag names match exactly and both attribute sets are equal as Properties.
   */
  public boolean equals(TagElement element)
  {
    if (!this.getTag().equals(element.getTag()))
      return false;
    else if (!this.getProps().equals(element.getProps()))
      return false;

    return true;
  }


  public void addChild(Object child)
  {
    // trace[1] is the method that called addChild: children attached while TagParser builds the
    // tree leave the element unmodified, so its parsed source text is still used, while any other
    // caller marks it and its ancestors modified.
    StackTraceElement[] trace = new java.lang.Exception().getStackTrace();
    if (!trace[1].toString().startsWith("com.ibm.ccl.ut.parser.TagParser"))
    {
      setModified(true);
    }

    // The back-link lets setModified walk up to the ancestors.
    if (child instanceof TagElement)
      ((TagElement)child).parent = this;

    children.add(child);
  }


  public void prependChild(Object child)
  {
    StackTraceElement[] trace = new java.lang.Exception().getStackTrace();
    if (!trace[1].toString().startsWith("com.ibm.ccl.ut.parser.TagParser"))
    {
      setModified(true);
    }

    if (child instanceof TagElement)
      ((TagElement)child).parent = this;

    // Builds a new list rather than inserting into the old one, so a list obtained earlier from
    // getChildren does not see the prepended child.
    List newKids = new ArrayList();
    newKids.add(child);

    for (int c = 0; c < children.size(); c++)
      newKids.add(children.get(c));
    
    children = newKids;
  }


  public List getChildren()
  {
    return children;
  }


  public void setModified(boolean modified)
  {
    this.modified  = modified;
    TagElement current = this;

    // Only setting true propagates upward; clearing affects just this element and leaves ancestors
    // as they were.
    if (modified)
      while ((current = current.parent) != null)
        current.modified = modified;
  }


  public void setChildren(List children)
  {
    this.children = children;
  }


  public void setEndTag(boolean val)
  {
    isEndTag = val;
  }


  public void setSpecialTag(boolean val)
  {
    isSpecialTag = val;
  }


  public boolean isEndTag()
  {
    return isEndTag;
  }


  public void setProperty(String name, String val)
  {
    // Requires non-null props, which the one-argument constructor does not supply.
    props.setProperty(name, val);
    setModified(true);
  }


  public void removeProperty(String name)
  {
    props.remove(name);
    setModified(true);
  }


  public void appendCode(String code)
  {
    codeBuffer.append(code);
  }


  /**
   * Gives the same result as serialize(0): the source text when it is present and unmodified,
   * otherwise a rebuilt tree.
   */
  public String toString()
  {
    if (modified)
      return serialize(0);
    else if (codeBuffer.toString().equals(""))
      return serialize(0);
    else
      return codeBuffer.toString();
  }


  public String toFormattedString()
  {
    return serialize(0);
  }


  public String serialize(int indent)
  {
    if (!modified && !codeBuffer.toString().equals(""))
      return codeBuffer.toString();

    StringBuffer buffer = new StringBuffer();
    String offset = indent(indent);

    // A null tag acts as a bare container: only its children are written, and indent is lowered by
    // one so they sit at the caller's level.
    if (tag != null)
    {
      buffer.append(offset + '<' + getTag());

      if (getProps() != null)
      {
        for (Enumeration keys = getProps().keys(); keys.hasMoreElements();)
        {
          String key = (String)keys.nextElement();

          // Keys come out in Properties enumeration order, which need not match the source; a
          // value containing a double quote is wrapped in single quotes instead.
          if (!key.equals(""))
          {
            String val = getProps().getProperty(key);
            
            if (val.contains("\""))
              buffer.append(' ' + key + "='" + val + "'");
            else
              buffer.append(' ' + key + '=' + '"' + val + '"');
          }
        }
      }
      if (getChildren().isEmpty())
      {
        // A childless element closes itself, with ?> when marked special and /> otherwise.
        if (isSpecialTag)
        {
          buffer.append("?>\n");
        }
        else
        {
          buffer.append("/>\n");
        }

        return buffer.toString();
      }
      else
      {
        buffer.append('>');
      }
    }
    else
    {
      indent--;
    }

    // inline stays true from the first inline text or non-Element child onward, so later
    // TagElement children are also written inline. Example: <p> with inline text "Hi" then <b>
    // holding text "x" gives "<p>Hi<b>x</b></p>" plus a newline, with no break after <p> and no
    // indent before </p>.
    boolean inline = false;
    StringBuffer kidBuffer = new StringBuffer();

    for (int c = 0; c < getChildren().size(); c++)
    {
      Object kid = getChildren().get(c);

      if (kid instanceof TextElement)
      {
        if (((TextElement)kid).isInline())
        {
          inline = true;
          kidBuffer.append(((TextElement)kid).serializeInline(indent + 1));
        }
        else
        {
          kidBuffer.append(((TextElement)kid).serialize(indent + 1));
        }
      }
      else if (kid instanceof TagElement)
      {
        if (inline)
          kidBuffer.append(((TagElement)kid).serializeInline(indent + 1));
        else
          kidBuffer.append(((TagElement)kid).serialize(indent + 1));
      }
      else
      {
        inline = true;
        kidBuffer.append(kid.toString());
      }

      // The line break after the opening tag is added only when the first child is laid out
      // block-style.
      if ((c == 0) && !inline && (tag != null))
      {
        buffer.append('\n');
      }
    }

    buffer.append(kidBuffer);

    if (tag != null)
    {
      if (!inline)
        buffer.append(offset);

      buffer.append("</" + getTag() + '>');
    }

    buffer.append('\n');
    
    return buffer.toString();
  }


  /**
   * Writes attributes the same way as serialize, but with no line breaks or indentation; Element
   * children recurse inline and other objects use toString.
   */
  public String serializeInline(int indent)
  {
    if (!modified && !codeBuffer.toString().equals(""))
      return codeBuffer.toString();

    StringBuffer buffer = new StringBuffer();
    
    if (!isInline)
    {
      indent(indent);
    }

    if (tag != null)
    {
      buffer.append('<' + getTag());

      if (getProps() != null)
      {
        for (Enumeration keys = getProps().keys(); keys.hasMoreElements();)
        {
          String key = (String)keys.nextElement();

          if (!key.equals(""))
          {
            String val = getProps().getProperty(key);
            
            if (val.contains("\""))
              buffer.append(' ' + key + "='" + val + "'");
            else
              buffer.append(' ' + key + '=' + '"' + val + '"');
          }
        }
      }
      
      if (getChildren().isEmpty())
      {
        if (isSpecialTag)
        {
          buffer.append("?>");
        }
        else
        {
          buffer.append("/>");
        }

        return buffer.toString();
      }
      else
      {
        buffer.append('>');
      }
    }
    else
    {
      indent--;
    }

    for (int c = 0; c < getChildren().size(); c++)
    {
      Object kid = getChildren().get(c);

      if (kid instanceof Element)
        buffer.append(((Element)kid).serializeInline(indent + 1));
      else
        buffer.append(kid.toString());
    }

    if (tag != null)
      buffer.append("</" + getTag() + '>');

    return buffer.toString();
  }
}
