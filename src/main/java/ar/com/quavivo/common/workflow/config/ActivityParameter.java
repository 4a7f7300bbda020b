/*
 * Configuration parameter describing one activity: its name, status, initial state and a flag for
 * whether it can be scheduled. It also holds names of a base activity and a redefined activity, a
 * resolved name, and a link to its ActivityGroup. ActivityParameterCollection keys it by name.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.workflow.ActivityGroup;

public class  ActivityParameter
       extends Parameter
{

	public ActivityParameter() {
		super();
	}

	public String getNameEntity() {
		return "activity";
	}

    public String getInitstate() {
        return initstate;
    }

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

    public void setInitstate(String initstate) {
        this.initstate = initstate;
    }

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isScheduleable() {
		return scheduleable;
	}

	public void setScheduleable(boolean b) {
		scheduleable = b;
	}

	public String getBaseactivity() {
		return baseactivity;
	}

	public void setBaseactivity(String _string) {
		baseactivity = _string;
	}

	/**
	 * Holds an object reference rather than a name, and stays null until setActivityGroup is
	 * called.
	 */
	public ActivityGroup getActivityGroup() {
		return activityGroup;
	}

	public void setActivityGroup(ActivityGroup _group) {
		activityGroup = _group;
	}

	public String getResolvedname() {
		return resolvedname;
	}

	public void setResolvedname(String _string) {
		resolvedname = _string;
	}

	public String getRedefines() {
		return redefines;
	}

	public void setRedefines(String _string) {
		redefines = _string;
	}

    private String name = null;    
    
    private String status = null;    

    private String initstate = null;
    
    /**
     * Defaults to false when configuration never sets it.
     */
    private boolean scheduleable = false;	

	private String baseactivity = null;
			
	private String redefines = null;
				
	private String resolvedname = null;
	
	/**
	 * The only field that holds a runtime ActivityGroup object instead of a configuration string.
	 */
	private ActivityGroup activityGroup = null;	
	
}
