/*
 * Exposes a subclass's getter-backed properties as a JMX dynamic MBean, builds XML status reports
 * from them, and passes notifications to a dispatcher. Callers set the whitespace-separated field
 * and status-field name lists and then call initialize. initialize finds a getter for each name by
 * reflection, builds the attribute, notification and single-operation metadata, and creates the
 * XML builder and the dispatcher. After that, getAttribute and generateStatus read values through
 * the same getter lookup, while addCounter, setStatus and setNotificationStatus write them through
 * matching setters under the object's lock.
 */
package ar.com.quavivo.common.management;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Monitor extends NotificationBroadcasterSupport implements DynamicMBean {

	protected String name = null;
	
	/**
	 * Whitespace-separated property names placed first among the MBean attributes; initialize
	 * splits them into aFieldsString.
	 */
	protected String fields = null;

	/**
	 * Whitespace-separated property names placed after the fields; initialize splits them into
	 * aStatusFieldsString.
	 */
	protected String statusFields = null;

	protected String[] aFieldsString = null;

	protected String[] aStatusFieldsString = null;

	/**
	 * Sized as fields plus status fields plus getAttributeLength(); slots beyond the listed names
	 * are left for setAttribute(int) to fill.
	 */
	protected MBeanAttributeInfo[] aMBeanAttributeInfo = null;

	protected MBeanInfo mBeanInfo = null;

	/**
	 * Parallel to aMBeanAttributeInfo, slot for slot, with the same length.
	 */
	protected MBeanNotificationInfo[] aMBeanNotificationInfo = null;

	protected MBeanOperationInfo[] aMBeanOperationInfo = null;

	protected NotificationDispatcher notificationDispatcher = null;
	
	protected DocumentBuilder documentBuilder = null;
	
	protected DocumentBuilderFactory documentBuilderFactory = null;

	/**
	 * Filled by initialize with every listed name; generateStatus writes a field element only for
	 * attributes whose name appears here.
	 */
	protected List configuratedTypeList = new ArrayList();

	/**
	 * Shared by all instances and guarded by the class lock in createNotificationID.
	 */
	private static long notificationID = 0;

	/**
	 * Adds add to an int property through its getter and int setter, with a floor of zero: a
	 * counter at 3 with add -5 is stored as 0. Reflection errors are printed rather than thrown,
	 * and the property then stays unchanged.
	 */
	public synchronized void addCounter(String methodName, int add) {

		try {

			Integer counter = (Integer)executeGetMethod(this, methodName);

			int newValue = counter.intValue() + add;
			if (newValue < 0) {
				newValue = 0;
			}
			counter = new Integer(newValue);
			executeSetMethod(this, methodName, newValue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns a property name into its public no-argument getter, e.g. "errors" into getErrors. Any
	 * lookup failure, including an empty name, becomes a ManagementException that carries only the
	 * message.
	 */
	protected Method createGetMethod(Object object, String methodName)
	throws ManagementException {
		Method getMethod = null;
		try {
			methodName = new StringBuffer().append("get")
			.append(Character.toUpperCase(methodName.charAt(0)))
			.append(methodName.substring(1)).toString();
			Class[] parameter = new Class[0];
			getMethod = object.getClass().getMethod(methodName, parameter);
		} catch (Exception ex) {
			throw new ManagementException(ex.getMessage());
		}
		return getMethod;
	}

	/**
	 * Returns 1 on the first call, 2 on the next, and so on across all instances.
	 */
	protected static synchronized long createNotificationID() {

		return ++notificationID;
	}

	/**
	 * Looks up and invokes the getter in one step; unlike createGetMethod it wraps the whole
	 * exception, so the cause is kept.
	 */
	protected Object executeGetMethod(Object object, String methodName)
	throws ManagementException {

		Object value;
		Method getMethod;
		try {
			methodName = new StringBuffer().append("get")
			.append(Character.toUpperCase(methodName.charAt(0)))
			.append(methodName.substring(1)).toString();
			getMethod = object.getClass().getMethod(methodName, null);
			value = getMethod.invoke(object, null);
		} catch (Exception exception) {
			throw new ManagementException(exception);
		}
		return value;
	}

	/**
	 * Looks for a setter declared with a primitive int parameter, so a setter taking Integer is
	 * not found here.
	 */
	protected void executeSetMethod(Object object, String methodName, int i)
	throws ManagementException {
		try {
			methodName = new StringBuffer().append("set")
			.append(Character.toUpperCase(methodName.charAt(0)))
			.append(methodName.substring(1)).toString();
			Class[] parameter = new Class[1];
			parameter[0] = Integer.TYPE;
			Method setMethod = object.getClass().getMethod(methodName,
					parameter);
			Object[] attribute = new Object[1];
			attribute[0] = new Integer(i);
			setMethod.invoke(object, (Object[]) (attribute));
		} catch (Exception exception) {
			throw new ManagementException(exception);
		}
	}

	/**
	 * The setter is matched by the argument's exact runtime class. A String value needs
	 * setX(String), and a value of a subclass will not match a setter declared with its supertype.
	 * A null argument fails here and is wrapped.
	 */
	protected void executeSetMethod(Object object, String methodName,
			Object attribute) throws ManagementException {
		try {
			methodName = new StringBuffer().append("set")
			.append(Character.toUpperCase(methodName.charAt(0)))
			.append(methodName.substring(1)).toString();
			Class[] parameter = new Class[1];
			parameter[0] = attribute.getClass();
			Method setMethod = object.getClass().getMethod(methodName,
					parameter);
			Object[] value = new Object[1];
			value[0] = attribute;
			setMethod.invoke(object, value);
		} catch (Exception exception) {
			throw new ManagementException(exception);
		}
	}

	/**
	 * Reads a property through its getter; any failure, including an unknown name, returns null
	 * instead of throwing AttributeNotFoundException.
	 */
	public Object getAttribute(String methodName)
	throws ReflectionException, MBeanException,
	AttributeNotFoundException {
		try {
			Method method = createGetMethod(this, methodName);
			return method.invoke(this, null);
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Extra attribute slots a subclass reserves at the end of the arrays built by initialize; zero
	 * here.
	 */
	protected int getAttributeLength() {
		return 0;
	}

	public AttributeList getAttributes(String[] methodsNames) {
		return null;
	}

	protected static String getClassName(Class classObject) {

		// For a.b.Monitor this yields Monitor; a class in the default package keeps its full name.
		int pos = classObject.getName().lastIndexOf('.');
		if (pos == -1) {
			return classObject.getName();
		}
		return classObject.getName().substring(pos + 1);
	}

	public String getFields() {

		return fields;
	}

	public String[] getFieldsString() {

		return aFieldsString;
	}

	public MBeanInfo getMBeanInfo() {

		return mBeanInfo;
	}

	/**
	 * Splits on whitespace, so "errors  lastError" gives two names in order; null, empty or blank
	 * input gives an empty array.
	 */
	protected String[] getMethodNames(String methodNames) {

		if (methodNames == null)
			return new String[0];
		StringTokenizer token = new StringTokenizer(methodNames);
		int tokenLenght = token.countTokens();
		String[] method = new String[tokenLenght];
		for (int i = 0; (i < method.length) && (token.hasMoreTokens()); i++)
			method[i] = token.nextToken();

		return method;
	}

	public NotificationDispatcher getNotificationDispatcher() {

		return notificationDispatcher;
	}

	public MBeanNotificationInfo[] getNotificationInfo() {

		return aMBeanNotificationInfo;
	}

	public String getStatusFields() {

		return statusFields;
	}

	public String[] getStatusFieldsString() {

		return aStatusFieldsString;
	}

	public void initialize() throws ManagementException {

		// At least one list must be set; the other may be null and then adds no names.
		if (fields == null && statusFields == null)
			throw new ManagementException("fields is null and statusFields is null");
		aFieldsString = getMethodNames(fields);
		aStatusFieldsString = getMethodNames(statusFields);
		// For fields "a b", status fields "c" and getAttributeLength() of 1, both arrays get four
		// slots: a and b at 0 and 1, c at 2, and slot 3 for the subclass.
		int totalLenght = (aFieldsString.length + aStatusFieldsString.length) + getAttributeLength();
		aMBeanAttributeInfo = new MBeanAttributeInfo[totalLenght];
		aMBeanNotificationInfo = new MBeanNotificationInfo[totalLenght];
		int pos = 0;
		String types[] = new String[1];
		String className = getClassName(getClass());
		if (aFieldsString != null && aFieldsString.length != 0) {

			for (int i = 0; i < aFieldsString.length; i++) {
				
				// A listed name with no public getter stops initialize here with
				// ManagementException.
				Method method = createGetMethod(this, aFieldsString[i]);
				StringBuffer stringType = new StringBuffer().append(className).append('.').append(aFieldsString[i]);
				types[0] = stringType.toString();
				
				// Each attribute is read-only, and its type is the getter's return type name, such
				// as int or java.lang.String; its notification type is the simple class name plus
				// the property name.
				aMBeanAttributeInfo[i] = new MBeanAttributeInfo(aFieldsString[i], method.getReturnType().getName().toString(), "", true, false, false);
				aMBeanNotificationInfo[i] = new MBeanNotificationInfo(types, method.getReturnType().getName().toString(), "");
				
				configuratedTypeList.add(aFieldsString[i]); 
			}
			pos = aFieldsString.length;
		}
		if (aStatusFieldsString != null )
		{
			for (int i = 0; i < aStatusFieldsString.length; i++)
			{

				Method method = createGetMethod(this, aStatusFieldsString[i]);
				StringBuffer stringType = new StringBuffer().append(className).append('.').append(aStatusFieldsString[i]);
				types[0] = stringType.toString();
				aMBeanAttributeInfo[i + pos] = new MBeanAttributeInfo(aStatusFieldsString[i], method.getReturnType().getName().toString(), "", true, false, false);
				aMBeanNotificationInfo[i + pos] = new MBeanNotificationInfo(types, method.getReturnType().getName().toString(), "");
				
				configuratedTypeList.add(aStatusFieldsString[i]); 
			}
			// pos ends as the index of the first slot left for the subclass.
			pos = aFieldsString.length + aStatusFieldsString.length;
		}
		// Hook through which a subclass fills the slots from pos onward.
		setAttribute(pos);
		aMBeanOperationInfo = new MBeanOperationInfo[1];
		try {
			// generateStatus is the only advertised operation, which matches what invoke
			// dispatches.
			aMBeanOperationInfo[0] = new MBeanOperationInfo("generateStatus", getClass().getMethod("generateStatus", null));
		}
		catch (Exception exception )
		{
			throw new ManagementException( "No se encontro el Metodo generateStatus" );
		}
		mBeanInfo = new MBeanInfo(getClass().getName(), "", aMBeanAttributeInfo, null, aMBeanOperationInfo, null);

		try
		{
			// A failure here is ignored and leaves documentBuilder null, so a later generateStatus
			// ends in ManagementException.
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (Exception exception ) { }
		
		// Replaces any dispatcher set earlier through setNotificationDispatcher; the send methods
		// need this step to have run first.
		notificationDispatcher = new NotificationDispatcher();
	}

	/**
	 * Only the name generateStatus is handled, and its arguments and signature are ignored; any
	 * other operation name returns null.
	 */
	public Object invoke(String methodName, Object[] arguments, String[] types)
	throws ReflectionException, MBeanException {
		Object returnValue = null;

		if ("generateStatus".equals(methodName)) {
			try {
				return generateStatus();
			} catch (Exception exception) {
				throw new MBeanException(exception);
			}
		}
		return returnValue;
	}

	/**
	 * Sends a notification of the given type from this monitor with a fresh ID and the current
	 * time, and hands it to the dispatcher with this object as broadcaster; the user data is the
	 * fixed string "Notification".
	 */
	public void sendNotification(Object sc, String type, Object sequence, String message )
	{
    	Date date = new Date();
    	long timeStamp = date.getTime();
	    Notification notification = new Notification(type, this, createNotificationID(), timeStamp, message );
	    sequence = "Notification";
	    notification.setUserData(sequence);
	    NotificationHolder notificationHolder = new NotificationHolder();
	    notificationHolder.notification = notification;
	    notificationHolder.notificationBroadcasterSupport = this;
	    notificationDispatcher.receiveNotification(notificationHolder);
	}
	
	/**
	 * The attribute type comes from the old value's class and stays null when there was no old
	 * value. sc must be a NotificationBroadcasterSupport, since the dispatcher is handed it as the
	 * broadcaster.
	 */
	protected void sendAttributeChangeNotification(Object sc, String attributeName, Object oldAttribute, Object newAttribute, String message )
	{
    	Date date = new Date();
    	long timeStamp = date.getTime();
    	String attributeType = null;
    	if( oldAttribute != null) {
     		attributeType = oldAttribute.getClass().getName();
    	}
    	AttributeChangeNotification attributeChangeNotification = new AttributeChangeNotification( sc, createNotificationID(), timeStamp, message, attributeName, attributeType, oldAttribute, newAttribute );
	    String sequence = "AttributeChangeNotification";
	    attributeChangeNotification.setUserData(sequence);
	    NotificationHolder notificationHolder = new NotificationHolder();
	    notificationHolder.notification = attributeChangeNotification;
	    notificationHolder.notificationBroadcasterSupport = (NotificationBroadcasterSupport)sc;
	    notificationDispatcher.receiveNotification(notificationHolder);
	}
	
	protected void sendNotification( String name, Object sequence)
	{
		// The type is the simple class name plus the given name, e.g. Monitor.errors, which
		// matches the types declared in initialize.
		StringBuffer stringType = new StringBuffer().append(getClassName(this.getClass())).append('.').append(name);
		NotificationHolder notificationHolder = new NotificationHolder();
		Notification notification = new Notification(stringType.toString(), this, createNotificationID());
		notification.setUserData(sequence);
		notificationHolder.notification = notification;
		notificationHolder.notificationBroadcasterSupport = this;
		notificationDispatcher.receiveNotification(notificationHolder);
	}

	/**
	 * Called by initialize with the index of the first unfilled attribute slot; empty here.
	 */
	protected void setAttribute(int i) {

	}

	public void setAttribute(Attribute attribute) throws ReflectionException, MBeanException, InvalidAttributeValueException, AttributeNotFoundException{

	}

	public AttributeList setAttributes(AttributeList atributeslist) {

		return null;
	}

	public void setFields(String fields) {

		this.fields = fields;
	}

	public void setFieldsString(String[] fieldsString) {

		this.aFieldsString = fieldsString;
	}

	public void setNotificationDispatcher(NotificationDispatcher notificationDispatcher) {
		
		this.notificationDispatcher = notificationDispatcher;
	}

	/**
	 * Stores a String property and sends an attribute change notification only when the value
	 * changes. Setting "down" over "up" yields a message with the attribute name, Old value: up
	 * and New value: down, separated by blank lines. Errors, including a null value, are printed
	 * rather than thrown.
	 */
	public synchronized void setNotificationStatus(String methodName,	String value) {
		try {
			Object oldStatus = executeGetMethod(this, methodName);
			if (oldStatus != null && oldStatus.equals(value)) {
				return;
			} else {
				executeSetMethod(this, methodName, value);
				// This also holds when the old value was null, so the first value set is reported
				// with Old value: null.
				if( !value.equals( oldStatus ) ) {
					StringBuffer message = new StringBuffer();
					message.append( "Attribute name: " ).append( methodName ).append( "\n\n" );
					message.append( "Old value: " ).append( oldStatus ).append( "\n\n" );
					message.append( "New value: " ).append( value );
					
			    	sendAttributeChangeNotification( this, methodName, oldStatus, value, message.toString() );
				}	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same update as setNotificationStatus, but sends no notification.
	 */
	public synchronized void setStatus(String methodName, String value) {

		try {
			Object oldStatus = executeGetMethod(this, methodName);
			if (oldStatus != null && oldStatus.equals(value)) {
				return;
			} else {
				executeSetMethod(this, methodName, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setStatusFields(String statusFields) {
		this.statusFields = statusFields;
	}

	public void setStatusFieldsString(String[] statusFieldsString) {
		this.aStatusFieldsString = statusFieldsString;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Builds a status element named after this monitor. It holds one field element per configured
	 * attribute, whose key is the name and whose value is its toString, or empty when null. Then
	 * the subclass hook adds content, the indented XML is printed to standard output, and the
	 * document is returned.
	 */
	public Document generateStatus() throws ManagementException
	{
		try
		{
			Document document = documentBuilder.newDocument();
			Element statusElement = document.createElement( "status" );
			statusElement.setAttribute( "name", name );
			document.appendChild( statusElement );
			for (int i = 0; i < aMBeanAttributeInfo.length; i++ )
			{
				String attributeName = aMBeanAttributeInfo[i].getName();
				// Slots filled by a subclass under names outside the list are skipped.
				if ( configuratedTypeList.contains( attributeName ) )
				{
					Element fieldElement = document.createElement( "field" );
					statusElement.appendChild( fieldElement );
					Object attributeValue = getAttribute( attributeName );
					fieldElement.setAttribute( "key", attributeName );
					if (attributeValue != null )
						fieldElement.setAttribute( "value", attributeValue.toString() );
					else
						fieldElement.setAttribute( "value", "" );
				}
			}
			generateStatus( document, statusElement );
			OutputFormat outFormat = new OutputFormat();
		    outFormat.setLineSeparator("\r\n");
		    outFormat.setIndenting(true);
		    // Printing happens on every call, whether through invoke or directly.
		    XMLSerializer serial = new XMLSerializer(System.out, outFormat);
		    serial.asDOMSerializer();
		    serial.serialize(document.getDocumentElement());
			
			return document;
		}
		catch( Exception exception )
		{
			throw new ManagementException( exception );
		}
	}
	
	/**
	 * Subclass hook to add content under the status element; empty by default.
	 */
	protected void generateStatus(Document document, Element element) throws ManagementException {};

}
