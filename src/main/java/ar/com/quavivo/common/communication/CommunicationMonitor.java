package ar.com.quavivo.common.communication;

import ar.com.quavivo.common.management.Monitor;

public class CommunicationMonitor extends Monitor 
{
	String status = null;
	
    /**
     * Reports zero attributes; status is read and written only through its accessors.
     */
    protected int getAttributeLength()
    {
        return 0;
    }    

	/**
	 * Accede al estado status
	 * @return <{String}> 
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Setea el estado status
	 * @param newStatus
	 */
	public void setStatus(String newStatus)
	{
		this.status = newStatus;
	}
}
