/*
 * Configuration parameter for an activity group, holding a name plus the paths of a configuration
 * file and a rules file, all null until set.
 */
package ar.com.quavivo.common.workflow.config;

import ar.com.quavivo.common.configuration.Parameter;

public class  ActivityGroupParameter
       extends Parameter
{
    /**
     * Key under which ActivityGroupParameterCollection stores this parameter, so two groups with
     * the same name overwrite each other.
     */
    private String name = null;
    
    private String configurationfile = null;

    private String configurationrulesfile = null;
    
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getNameEntity() {
        return "activitygroup";
    }
    
	public String getConfigurationfile() {
		return configurationfile;
	}

	public void setConfigurationfile(String configurationfile) {
		this.configurationfile = configurationfile;
	}

	public String getConfigurationrulesfile() {
		return configurationrulesfile;
	}

	public void setConfigurationrulesfile(String string) {
		configurationrulesfile = string;
	}

}
