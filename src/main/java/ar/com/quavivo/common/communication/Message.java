/*
 * Serializable carrier passed along an interpreter chain. It holds raw bytes, an optional DOM
 * document, a process name, a version, two composite-level values and an ignore flag.
 * InterpreterManager creates one per interpreter step by class name, so a subtype without a public
 * no-argument constructor is replaced by a plain Message. toString reflects over all fields.
 */
package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.clustering.communication.ContainerMessage;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.w3c.dom.Document;

public class Message implements Serializable
{
	/**
	 * Raw bytes as given; setMessageByte keeps the array reference it receives.
	 */
	protected byte[] aiMessageByte = null;
	protected String processName = null;
	protected Document document = null;
	protected String version = null;
	/**
	 * Both levels start at -1 until they are set.
	 */
	protected int interpreterCompositeLevel = -1;
	protected int auxInterpreterCompositeLevel = -1;
	protected boolean ignoreMessage = false;

	public boolean isIgnoreMessage() {
		return ignoreMessage;
	}

	public void setIgnoreMessage(boolean _flag) {
		ignoreMessage = _flag;
	}

	public Document getDocument()
	{
		return document;
	}

	public byte[] getMessageByte()
	{
		return aiMessageByte;
	}

	
	public String getProcessName()
	{
		return processName;
	}

	public String getVersion()
	{
		return version;
	}

	public void setDocument( Document newDocument )
	{
		document = newDocument;
	}

	public void setMessageByte( byte[] newMessageByte )
	{
		aiMessageByte = newMessageByte;
	}

	public void setProcessName( String newProcessName )
	{
		processName = newProcessName;
	}

	public void setVersion( String newVersion )
	{
		version = newVersion;
	}

	public String toString()
	{
		return ToStringBuilder.reflectionToString( this );
	}

	public int getAuxInterpreterCompositeLevel()
	{
		return auxInterpreterCompositeLevel;
	}


	public int getInterpreterCompositeLevel()
	{
		return interpreterCompositeLevel;
	}


	public void setAuxInterpreterCompositeLevel( int i )
	{
		auxInterpreterCompositeLevel = i;
	}


	public void setInterpreterCompositeLevel( int i )
	{
		interpreterCompositeLevel = i;
	}
	
	/**
	 * This type always throws CommunicationException here, so joining a container works only where
	 * a subtype overrides it.
	 */
	public void joinContainer( ContainerMessage _containerMessage)
			throws CommunicationException
	{
		throw new CommunicationException( "Not implemented" );
	}


}
