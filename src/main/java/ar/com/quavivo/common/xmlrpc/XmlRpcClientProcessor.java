package ar.com.quavivo.common.xmlrpc;

import java.util.Vector;

import org.apache.xmlrpc.RSXmlRpcClientLite;
import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcClient;

/**
 * Permite realizar a traves de XmlRpc, llamados remotos a metodos de 
 * servicios Web.
 * 
 */
public class XmlRpcClientProcessor {
	protected String parserString = "org.apache.xerces.parsers.SAXParser";
	protected String addresssString = null;
	private int socketTimeOut;
	
	/**
	 * Inicializa los valores para una llamada utilizando el protocolo XmlRpc.
	 * @throws XmlRpcException si no puede inicializar correctamente los parametros.
	 */
	public void initilize() throws XmlRpcException {
		try {
			// setDriver is static, so this parser applies to every XML-RPC client and server in
			// the JVM, including the one XmlRpcServlet configures.
			XmlRpc.setDriver(this.parserString);
			XmlRpc.setKeepAlive(true);
			// The timeout is static and shared by all clients. Call setSocketTimeOut first: the
			// field starts at 0, which replaces the 180000 ms default and means no read timeout.
			RSXmlRpcClientLite.setSocketTimeOut(socketTimeOut);
		} catch (Exception e) {
			throw new XmlRpcException(e.getMessage());
		}
	}
	
	/**
	 * Configura la direccion completa de la URL del servicio web con
	 * el cual se quiere conectar.
	 * @param newAddress direccion de la URL del servicio web.
	 * 
	 */
	public void setAddress( String newAddress ) {
		this.addresssString = newAddress;
	}
	
	/**
	 * Configura el driver de parseo sax para XML. Por defecto se configura
	 * Xerces.
	 * 
	 * @param newParser valor del driver de parseo SAX
	 */
	public void setParser( String newParser ) {
		this.parserString = newParser;
	}
	
	/**
	 * Configura socket TimeOut
	 * 
	 * @param newTimeOut valor del timeout del socket
	 */
	public void setSocketTimeOut( int newTimeOut ) {
		this.socketTimeOut = newTimeOut;
	}
  
	
  /**
    * Cierra la conexion con el servidor de XmlRpc.
    */
	public void close() {
	}
	
	/**
	 * Ejecuta el metodo remoto del servidor dado los parametros del método y
	 * los parametros de llamada.
	 * 
	 * @param aMethodName        Nombre del metodo que se quiere ejecutar.
	 * @param aParameterVector   Vector cotiene los parametros del método.
	 * @return                   Objecto que contiene el resultado del llamado remoto.
	 * @throws XmlRpcException   En caso de que se produzca algun error con el llamado remoto.
	 */
	public Object execute( String aMethodName, Vector aParameterVector ) throws XmlRpcException {
		try {
			if( this.addresssString == null ) throw new XmlRpcException("Address is null");
			
			// A new client per call reads the current static timeout when it opens its connection.
			XmlRpcClient client     =  new RSXmlRpcClientLite( this.addresssString );
        	Object methodResponse   = client.execute( aMethodName, aParameterVector);
        	
        	return methodResponse;
		} catch( Exception exception ) {
			// Only the message survives; the cause and its stack trace are dropped.
			throw new XmlRpcException(exception.getMessage());
		}
	}
}
