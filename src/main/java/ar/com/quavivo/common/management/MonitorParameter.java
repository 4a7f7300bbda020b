package ar.com.quavivo.common.management;

import ar.com.quavivo.common.configuration.Parameter;

/**
 * Define the data of a MonitorParameter
 *
 */
public class MonitorParameter extends Parameter {
	protected String name;
	protected String classname;
	protected String monitorfields;
	protected String statusfields;
	
	/**
	 * Default constructor
	 */
	public MonitorParameter() {
		super();
		statusfields = null;
	}

    /**
     * Compares if the obj object is equal to this MonitorParameter, by name.
     *
     * @return A boolean value resulting from the comparison.
     */
	public boolean equals( Object obj ) {
		try {
			MonitorParameter parameter = ( MonitorParameter ) obj;
            
            if ( parameter == null ) return false;
            
			if (( parameter.getName() == null ) || !getName().equals( parameter.getName() )) {
				return false;
			}
		}
		catch ( Exception exception ) {
			return false;
		}

		return true;
	}

	public String getClassname() {
		return classname;
	}

	public String getName() {
		return name;
	}

	/**
	 * <p>Return the name (tag) of the entity of the MonitorParameter</p>
	 * <p>The name returned is monitor</p>
	 *
	 * @return The entity name.
	 */
	public String getNameEntity() {
		return "monitor";
	}

	/**
	 * <p>Calculate and return the hash code of the MonitorParameter, based on its name.</p>
	 *
	 * @return A integer with the hash code of the object.
	 */
	   public int hashCode() {
		int hash = 0;

		if( getName() != null ) {
			hash = getName().hashCode();
		}
		
		return hash;
	}

	public void setClassname( String newClassname ) {
		classname = newClassname;
	}

	public void setName( String newName ) {
		name = newName;
	}
	
	public String getMonitorfields() {
		return monitorfields;
	}

	public String getStatusfields() {
		return statusfields;
	}
	
	public void setMonitorfields(String monitorfields) {
		this.monitorfields = monitorfields;
	}

	public void setStatusfields(String statusfields) {
		this.statusfields = statusfields;
	}
}
