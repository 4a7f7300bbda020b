package ar.com.quavivo.common.util;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configurable;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationAbstractFactory;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.DigesterConfigurable;
import ar.com.quavivo.common.configuration.ParameterCollection;
import ar.com.quavivo.common.core.FrameworkBuilder;

import java.io.File;

/** Utility Class to work with Configuration objects
 */
public class ConfigurationUtils 
{
	/** Creates a Configurable Object for a given configurationFileName and
	 * a configurationRulesFileName. This method uses FileUtilities.getFrameworkRelativePath 
	 * to obtain the files for the Digester that the class DigesterConfigurable uses.*/
	public static Configuration readConfiguration(String _configurationFileName,
		String _configurationRulesFileName) throws ConfigurationException
	{
		//Load Configuration rules and setup a new Configuration Object
		File _configurationFile = FileUtilities.getFrameworkRelativePath(_configurationFileName);
		// Both paths are resolved against the framework directory, not the working directory.
		File _configurationRulesFile = FileUtilities.getFrameworkRelativePath(_configurationRulesFileName);
		Configurable _configurable = new DigesterConfigurable(_configurationFile, _configurationRulesFile);
		ConfigurationAbstractFactory _configurationAbstractFactory = FrameworkBuilder.getConfigurationAbstractFactory();
		Configuration _configuration = _configurationAbstractFactory.createConfiguration();
		_configuration.setConfigurable(_configurable);
		// The configurable must be set before initialize, which reads from it.
		_configuration.initialize();
		return _configuration;
	}
	
	
	/** Binds a existing configuration with a component configuration via @ParameterCollection transversality.
	 * If the parent has no ParameterCollection, nothing is bound.
	 * @param _childConfiguration Configuration Object of a component.
	 * @param _parentCondition Condition Object of a parent component.
	 * @see ParameterCollection#setTransversalParameterCollection(ParameterCollection)
	 */
	public static void bindConfigurations(Configuration _childConfiguration, Condition _parentCondition)
	{
		// The parent's configuration is looked up through the condition, so the parameter
		// collection is taken by name from that configuration.
		Configuration _parentConfiguration = _parentCondition.getConfiguration();
        ParameterCollection _parentParamameterCollection = _parentConfiguration.getParameterCollection(_parentCondition.getParameterCollectionName());
        if (_parentParamameterCollection != null)
        {
			// Binding replaces the child's transversal collection with the parent's; when the
			// parent has none, the child is left unchanged.
			_childConfiguration.getParameterCollection().setTransversalParameterCollection(_parentParamameterCollection);
        }
	}
}
