/*
 * Reads an XML-like stream chunk by chunk through TagInputStreamReader and reports tags, text and
 * comments to an ITagHandler. A stack of TagElements mirrors the open elements: start tags push,
 * end tags pop, and text goes to the element on top. The isComment flag carries comment state
 * across chunks. Tag names and attributes are taken apart with plain string operations, not a full
 * XML grammar.
 */
package com.ibm.ccl.ut.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Stack;

public class TagParser {

   
    private ITagHandler handler;
    private boolean isComment = false;
    private Stack<TagElement> elementStack;
	private boolean stop = false;
    
    /**
     * Parses the stream and reports tags, text and comments to the handler
     * 
     * @param is
     * @param hnd
     * @throws IOException 
     */
    public void parse(InputStream is,ITagHandler hnd) throws IOException {
        TagInputStreamReader reader = new TagInputStreamReader(is);
    	String chunk;
    	this.handler = hnd;
    	elementStack = new Stack();
        
        try {
            // The stop flag is checked after the next chunk is read, so after forceStop one more
            // chunk is read but not processed; the finally block closes the reader even when the
            // handler throws.
            while( (chunk=reader.readNextChunk())!=null && !stop) {
                processChunk(chunk);
            }
        } finally {
            reader.close();
        }
    }
 
    

	public void forceStop() {
		stop = true;
	}

	private void processChunk(String chunk) {
        if(chunk.startsWith("<!--")) {
            isComment = true;
        } else if (chunk.startsWith("<![CDATA[")) {
        	// return everything between the <![CDATA[ and ]]>
        	int nextCloseTagIndex = chunk.indexOf("]]>");
        	// The reader only returns a CDATA chunk once it contains "]]>", so this index is
        	// found; "<![CDATA[a<b]]>" yields the text "a<b" and skips the comment and tag
        	// handling below.
        	characters(chunk.substring("<![CDATA[".length(),nextCloseTagIndex));
        	return;
        }
        
        // For a comment such as "<!-- a > b -->" the reader splits at the first '>', so "<!-- a >"
        // only sets isComment and just the final piece " b -->" reaches handler.comment.
        if(chunk.endsWith("-->")) {                
            handler.comment(chunk);
            this.isComment = false;
            
        } else if(!isComment) {
            if(chunk.startsWith("<")) {
                String name = getName(chunk);
                if(!chunk.startsWith("</")) {
                    Properties props = makeProps(chunk);
                    TagElement tag = new TagElement(name,props);
                    // A self-closing tag, <?...?> or <!...> is pushed and popped in the same call, so the
                    // handler sees start then end with the same object.
                    if(chunk.endsWith("/>") || chunk.startsWith("<?") || chunk.startsWith("<!")) {
                    	tag.setEndTag(true);
                    }
                    
                    this.elementStack.push(tag);

                    handler.startElement(tag);
                } 
                // A closing tag pops whatever is on top without comparing names, and on an empty
                // stack Stack.pop throws EmptyStackException.
                if(chunk.startsWith("</") || chunk.endsWith("/>") || chunk.startsWith("<?") || chunk.startsWith("<!")) {
                    TagElement tag = this.elementStack.pop();
                    tag.setEndTag(true);
                    
                    handler.endElement(tag);
                }
            } else {
            	characters(chunk);
            }
        } 
       
    }
	
	//Passes text content to the handler for the current element
	private void characters(String chunk) {
        // ignore whitespace-only text
		chunk = chunk.replaceAll("\n", "");
		chunk = chunk.replaceAll("\r", "");
  
		// Only line breaks are removed, so other spacing inside the text is passed on unchanged;
		// text that appears before any element is open is dropped.
		if (chunk.trim().equals("")|| elementStack.isEmpty())
			return;
		TagElement element = elementStack.peek();

		handler.characters(element, chunk);
	}
	
	public Stack getElementStack() {
		return elementStack;
	}


	public TagElement getCurrentTag() {
		return this.elementStack.peek();
	}
	public TagElement getParentTag()
	{
		if(this.elementStack.size() >= 2)
		{
			// The element just below the top of the stack is the parent of the current tag.
			return this.elementStack.get(this.elementStack.size() - 2);
		}
		return null;
	}
	public TagElement getAncestorTag(String tag)
	{
		// Searching from the top down returns the nearest enclosing match, which may be the
		// current tag itself.
		for(int e = this.elementStack.size() - 1; e >= 0; e --)
		{
			TagElement elem = this.elementStack.get(e);
			if(elem.getTag().equals(tag))
			{
				return elem;
			}
		}
		return null;
	}
	public TagElement getAncestorTag(String tag, String property, String value)
	{
		for(int e = this.elementStack.size() - 1; e >= 0; e --)
		{
			TagElement elem = this.elementStack.get(e);
			if(elem.getTag().equals(tag))
			{
				// Elements lacking the property are skipped rather than compared.
				if(elem.getProps().getProperty(property) != null)
				{
					if(elem.getProps().getProperty(property).equals(value))
					{
						return elem;
					}
				}
			}
		}
		return null;
	}
	/**
	 * "<item id=\"1\">" gives "item" and "<br/>" gives "br", but only the first character is cut,
	 * so "</a>" gives "/a" and "<?xml?>" gives "?xml".
	 */
	private String getName(String chunk) {
        // obtain string until the first space
        chunk = chunk.substring(1);
        
        int index = -1;
        if((index = chunk.indexOf(" "))>-1)
            chunk = chunk.substring(0,index).trim();
        else {
            if(chunk.endsWith(">"))
                chunk = chunk.substring(0,chunk.length()-1);
            if(chunk.endsWith("/"))
                chunk = chunk.substring(0,chunk.length()-1);
            if(chunk.endsWith("?"))
                chunk = chunk.substring(0,chunk.length()-1);
        }
        
        return chunk;
    }

    private Properties makeProps(String chunk) {
        Properties ret = new Properties();
        
        if(!chunk.contains(" "))
            return ret;
        
        chunk = chunk.substring(chunk.indexOf(" ")).trim();
        
        if(chunk.endsWith(">"))
            chunk = chunk.substring(0,chunk.length()-1);
        if(chunk.endsWith("/"))
            chunk = chunk.substring(0,chunk.length()-1);
        if(chunk.endsWith("?"))
            chunk = chunk.substring(0,chunk.length()-1);
        
        // Splitting on '=' and rejoining trimmed parts removes spaces around '=', so `a = "1"`
        // becomes `a="1"` before scanning.
        String[] parts = chunk.split("=");
        
        chunk = "";
        for(int i=0; i<parts.length; i++) {
            chunk+=parts[i].trim()+"=";
        }
        chunk = chunk.substring(0,chunk.length()-1);
        
        int index = 0;
        boolean inQuotes = false;
        boolean isName = true;
        String tmpName = "";
        String tmpVal = "";
        
        // Quotes toggle inQuotes and are dropped from values, so `id="1" n="a b"` yields id=1 and
        // n=a b.
        while(index < chunk.length()) {
            char c = chunk.charAt(index);
            
            if(c == '=' && !inQuotes) {
                isName = false;
            } else if(c=='"') {
                inQuotes = !inQuotes;
            } else if(c==' ' && !inQuotes) {
                isName = true;
                ret.put(tmpName,tmpVal);
                
                tmpName = "";
                tmpVal = "";
                
            } else if(isName) {
                tmpName+=c;
            } else {
                tmpVal+=c;
            }
            
            index++;
        }
        
        // The last pair has no trailing space to trigger a put, so it is stored here.
        ret.put(tmpName,tmpVal);
        
        return ret;
    }
    
}
