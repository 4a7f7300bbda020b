/*
 * Builds XML text by appending to one StringBuffer, with each call returning this so calls chain,
 * as main shows for messages, header, body, message, record and field. The constructor writes the
 * XML declaration, and every completed tag ends in CRLF. Nesting is up to the caller: nothing
 * checks that begins and ends match. Text and attribute values are appended as given, with no
 * escaping.
 */
package ar.com.quavivo.common.util;

public class MessageBuilder {

	// Elements
	final static String BODY = "body";
	final static String MESSAGES = "messages";
	final static String MESSAGE = "message";
	final static String FIELD = "field";
	final static String RECORD = "record";
	
	// attributes
	final static String TYPE = "TYPE";
	
	protected StringBuffer stringBuffer;
	protected String crlf;
	
	public static void main(String [] args) {
		MessageBuilder _createMessage = new MessageBuilder();
		
		_createMessage
		.beginMessages()
		.createHeader("")
		.beginBody()
		  .beginMessage()
		    .createRecord("01")
		      .createField("TERMINAL", "0013")
		     .endRecord()
		  .endMessage()
		.endBody()
		.endMessages();
		
		System.out.println(_createMessage.stringBuffer);
	}

	public MessageBuilder() {
		stringBuffer = new StringBuffer();
		crlf = "\r\n";
		stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
        append(crlf);
	}

	public MessageBuilder beginElement(String _element) {
		stringBuffer.append("<").append(_element).append(">").append(crlf);
		return this;
	}
	
	public MessageBuilder endElement(String _element) {
		stringBuffer.append("</").append(_element).append(">").append(crlf);
		return this;
	}

	/**
	 * Writes a self-closing header whose attributes are all empty except from, which takes the
	 * argument.
	 */
	public MessageBuilder createHeader(String _communicationStirng) {
		stringBuffer.append("<header expireAt=\"\" from=\"").
		             append(_communicationStirng).
		             append("\" sentAt=\"\" to=\"\" uniqueId=\"\" version=\"\"/>").
		             append(crlf);
		return this;
		
	}
	
	public MessageBuilder addText(String _textString) {
		stringBuffer.append(_textString);
		return this;
	}
	
	
	/**
	 * addText adds no line break, so addElement("a", "x") yields <a>, CRLF, x</a>, CRLF.
	 */
	public MessageBuilder addElement(String _element, String _textString) {
		return beginElement(_element)
		.addText(_textString)
		.endElement(_element);
	}
	
	
	public MessageBuilder beginBody() {
		return beginElement(BODY);
	}
	
	public MessageBuilder endBody() {
		return endElement(BODY);
	}

	public MessageBuilder beginMessage() {
		return beginElement(MESSAGE);
	}

	public MessageBuilder endMessage() {
		return endElement(MESSAGE);
	}
	
	
	public MessageBuilder beginMessages() {
		return beginElement(MESSAGES);
	}
	
	public MessageBuilder endMessages() {
		return endElement(MESSAGES);
	}
	
	public MessageBuilder addAttribute(String _name, String _value) {
		stringBuffer.append(_name).append("=\"").append(_value).append('"');
		return this;
	}
	
	/**
	 * begin leaves the tag open with a trailing space for addAttribute, and close or endEmpty
	 * finishes it: createField("TERMINAL", "0013") gives <field TERMINAL="0013"/>.
	 */
	public MessageBuilder begin(String _name) {
		stringBuffer.append("<").append(_name).append(' ');
		return this;
		
	}
	
	public MessageBuilder close() {
		stringBuffer.append(">").append(crlf);
		return this;
	}
	
	public MessageBuilder endEmpty() {
		stringBuffer.append("/>").append(crlf);
		return this;
	}
	
	public MessageBuilder createField(String _key, String _value) {
		return begin(FIELD).addAttribute(_key, _value).endEmpty();
	}
	
	/**
	 * Opens a record start tag such as <record TYPE="01">, which endRecord must close.
	 */
	public MessageBuilder createRecord(String _value) {
		return begin(RECORD).addAttribute(TYPE, _value).close();
	}
	
	public MessageBuilder endRecord() {
		return endElement(RECORD);
	}

	public String toString() {
		return this.stringBuffer.toString();
	}
	
	/**
	 * String.getBytes uses the platform default charset.
	 */
	public byte[] toArrayByte() {
		return this.stringBuffer.toString().getBytes();
	}
	
}
