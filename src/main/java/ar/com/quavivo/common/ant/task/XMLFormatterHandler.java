package ar.com.quavivo.common.ant.task;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes elements back out with optional line breaks and indentation. Element
 * tags, attributes and text are written; whitespace-only text is replaced by the indentation.
 */
public class XMLFormatterHandler extends DefaultHandler {

   private Writer writer;
   private static final String EOL = "\n";
   private String endOfLine = EOL;
   private String indent;
   private boolean autoFlush;
   private boolean currentElementIsEmpty = false;
   private boolean currentElementHasBodyText = false;
   /**
    * A start tag is left open with no closing '>' until the next event shows whether the element
    * has children. An element with none is then written as "<x/>".
    */
   private boolean closedStartTag = true;
   /**
    * Starts at -1, so the first startElement raises it to 0 and the root element is not indented.
    */
   private int indentLevel = -1;

   public XMLFormatterHandler() 
   {
   }

   public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException 
   {
	  try {
		  
		// A child element has arrived, so the parent's pending start tag is closed before the
		// child is written.
		if(!closedStartTag) {
			writer.write('>');
			printLine();
		}
		
		indentLevel++;

		indent();

		writer.write('<');
		
		writer.write(qName);

		for( int i = 0; i < atts.getLength(); i++ ) 
		{
			 writer.write(' ');
			 writer.write(atts.getQName(i));
			 writer.write("=\"");
			 // Attribute values are escaped so that quotes and markup characters in the value
			 // cannot break the attribute.
			 writer.write(XMLUtils.escapeAttributeValue(atts.getValue(i)));
			 writer.write('"');
		}
		
		
		closedStartTag = false;
		currentElementIsEmpty = true;
		currentElementHasBodyText = false;
		
	  }
	  catch(Exception _exception) { 
		  throw new SAXException(_exception.getClass()+"/"+_exception.getMessage());
	  }
   
   }

   public void endElement( String namespaceURI, String localName, String qName ) throws SAXException 
   {
	try {
			// Still open and empty, so the element is closed in the self-closing form.
			if(!closedStartTag && currentElementIsEmpty) {
				writer.write("/>");
				closedStartTag = true;
			} 
			else {
				if(!currentElementHasBodyText)
					indent();
				writer.write("</");
				writer.write(qName);
				writer.write('>');
				printLine();
			}
			indentLevel--;
			// This adds a line break after every end tag, on top of the one already written in the
			// else branch.
			printLine();
			currentElementHasBodyText = false;
	}
	catch(Exception _exception) {
		throw new SAXException(_exception.getClass()+"/"+_exception.getMessage());
	}
	  
   } 

   public void characters( char[] ch, int start, int length ) throws SAXException 
   {
	  try {
		String _text = new String(ch, start, length);
		if(_text.trim().length() == 0)
			return;
		// Text closes the pending start tag on the same line.
		if(!closedStartTag) {
			writer.write('>');
			closedStartTag = true;
		}
		writer.write(StringEscapeUtils.escapeXml(_text));
		currentElementIsEmpty = false;
		currentElementHasBodyText = true;
	  }
	  catch(Exception _exception) {
		  throw new SAXException(_exception.getClass()+"/"+_exception.getMessage());
	  }
   }

   private void printLine() throws IOException 
   {
      if(endOfLine !=null)
    	  writer.write(endOfLine);
   }

   /**
    * Writes the indent string indentLevel times; with no indent string set, nothing is written.
    */
   private void indent() throws IOException 
   {
	  if(indent!=null) 
	  {
	      for(int i=0;i<indentLevel;i++) 
	      	writer.write(getIndent());
	  }		  
   }

   /**
    * @return Returns the currentElementIsEmpty.
    */
   public boolean isCurrentElementIsEmpty() {
   	return currentElementIsEmpty;
   }
   /**
    * @return Returns the endOfLine.
    */
   public String getEndOfLine() {
   	return endOfLine;
   }
   /**
    * @return Returns the indent.
    */
   public String getIndent() {
   	return indent;
   }
   /**
    * @return Returns the indentLevel.
    */
   public int getIndentLevel() {
   	return indentLevel;
   }
   /**
    * @return Returns the writer.
    */
   public Writer getWriter() {
   	return writer;
   }
   /**
    * @param _b The currentElementIsEmpty to set.
    */
   public void setCurrentElementIsEmpty(boolean _b) {
   	currentElementIsEmpty = _b;
   }
   /**
    * @param _endOfLine The endOfLine to set.
    */
   public void setEndOfLine(String _endOfLine) {
   	endOfLine = _endOfLine;
   	
    for( int i = 0; i < _endOfLine.length() && Character.isWhitespace(_endOfLine.charAt(i)); i++ );
       
    
   }
   /**
    * @param _string The indent to set.
    */
   public void setIndent(String _string) {
   	indent = _string;
   }
   /**
    * @param _i The indentLevel to set.
    */
   public void setIndentLevel(int _i) {
   	indentLevel = _i;
   }
   /**
    * @param _writer The writer to set.
    */
   public void setWriter(Writer _writer) {
   	writer = _writer;
   }

   /**
    * Sets a newline line end and four spaces of indent per nesting level.
    */
   public void enablePrettyPrint() {
      endOfLine = "\n";
      indent = "    ";
   }
   
	/**
	 * The declaration always claims UTF-8, whatever encoding the Writer actually uses. Write
	 * failures are swallowed here.
	 */
	public void startDocument() throws SAXException {
		try {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");	
			printLine();
		}
		catch(Exception _exception){}
		
	}
   
   

}
