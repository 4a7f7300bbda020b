/*
 * Parses the input message's bytes as XML into a DOM Document and stores it in the output message,
 * along with a process name read from configuration. initialize builds one DocumentBuilderFactory
 * and DocumentBuilder, which every transacform call reuses, so initialize has to run first.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.XmlUtilities;
import ar.com.synthesis.util.NotFoundException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DeserializeXMLInterpreter extends Interpreter {
    DocumentBuilderFactory documentBuilderFactory = null;
    DocumentBuilder documentBuilder = null;
    
    protected void destroy()
        throws CommunicationException  {}

    public void initialize() throws CommunicationException  {
        super.initialize();
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Evita la resolucion de entidades externas
        try{
            // These features ask the parser not to load external general entities, external
            // parameter entities or external DTDs. An exception from any of these calls ends the
            // block and is ignored.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }catch(Exception e){}
        try{
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }catch(Exception e){}
    }

    protected void passivate()
        throws CommunicationException  {}

    public void transacform(Message _inputMessage, Message _outputMessage) 
    throws CommunicationException {
        try{
            String _processNameString = null;
            String _versionString = null;
            if(logger != null) {
                logger.log(Priority.INFO, getClass().getName()+".transacform()");
            }
            try {
                // A missing ProcessName key leaves the process name null rather than failing the
                // transform.
                _processNameString = condition.returnValue("@key=ProcessName;value");
            }catch(NotFoundException _notFoundException) {
                // Sin nombre de proceso configurado
            }
            _outputMessage.setProcessName(_processNameString);
            // The version is always set to null here, since nothing assigns _versionString.
            _outputMessage.setVersion(_versionString);
            
            Document _document = 
                documentBuilder.parse(
                    new ByteArrayInputStream(_inputMessage.getMessageByte())
                );            
            _outputMessage.setDocument(_document);

            // The logger is taken from the communication manager when initialize found none, so
            // later calls reuse it.
            if(logger == null) {
                logger = this.getInterpreterManager().getCommunicationManager().getLogger();
            }
            if(logger != null){
                logger.log(Priority.INFO,"Response Message: "+XmlUtilities.serializeDocumentAsString(_outputMessage.getDocument()));
            }
        } catch(Exception _exception){
            _exception.printStackTrace();
            // Parse errors and other failures are rethrown with only their message text.
            throw new CommunicationException(_exception.getMessage());
        }
    }
}
