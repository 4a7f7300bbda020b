/*
 * Ant task that reformats srcFile into dstFile. A Xerces SAX parser streams events into an
 * XMLFormatterHandler with pretty printing enabled, which means newlines and four-space indents.
 * The handler writes the XML declaration, elements, attributes and non-blank text, and drops
 * whitespace-only text. The handler needs its writer set before parse starts, because its
 * startDocument callback writes right away.
 */
package ar.com.quavivo.common.ant.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

public class XMLFormatterTask extends Task {
	private String srcFile;
	private String dstFile;
	

	public void execute() throws BuildException 
	{
	
		try {
			
			// Create an instance of the parser
			SAXParser _parser = new org.apache.xerces.parsers.SAXParser();
			// Both entity features must be set before parse is called to take effect for this
			// parse.
			_parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			_parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLFormatterHandler _handler = new XMLFormatterHandler();

			// Enable a pretty print
			_handler.enablePrettyPrint();

			// The writer encodes as UTF-8, matching the encoding the handler declares.
			// Neither stream is closed; only flush is called.
			Writer _writer = new OutputStreamWriter(new FileOutputStream(new File(this.dstFile)), "UTF-8");
			_handler.setWriter(_writer);
			_parser.setContentHandler(_handler);
			InputStream _inputStream = new FileInputStream(new File(this.srcFile));
			// parse drives the handler callbacks synchronously, so the whole output is in the
			// writer once this returns.
			_parser.parse(new InputSource(_inputStream));
			
			// OutputStreamWriter buffers encoded characters, so without this flush the tail of the
			// output may never reach the file.
			_writer.flush();
			
		}
		catch(Exception e) {
			throw new BuildException(e.getClass()+"/"+e.getMessage());
		}

	}

	public String getDstFile() {
		return dstFile;
	}
	public String getSrcFile() {
		return srcFile;
	}
	
	public void setDstFile(String _string) {
		dstFile = _string;
	}

	public void setSrcFile(String _string) {
		srcFile = _string;
	}
}
