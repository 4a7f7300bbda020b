/*
 * Builds an in-memory naming tree of data source references from configuration and installs it as
 * the current Tyrex runtime context. setConfiguration must be called before initialize. initialize
 * reads every /CONTAINER/DATASOURCE parameter, binds a DataSourceReference for each under
 * comp/env/jdbc, and wraps the root in a RuntimeContext. setRuntimeContext reinstalls that stored
 * runtime context, and unbindRuntimeContext clears the current one.
 */
package ar.com.quavivo.common.naming;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.configuration.ConfigurationListener;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.Reference;

import tyrex.naming.MemoryContext;
import tyrex.tm.RuntimeContext;

public class Naming implements ConfigurationListener {
    
  Configuration configuration = null;
  Context context = null;
  RuntimeContext runtimeContext = null;
    
  /**
   * Does nothing, so a configuration change does not rebuild the bound references.
   */
  public void configurationChange() throws ConfigurationException
  {
  }
    
  public Configuration getConfiguration()
  {
    return configuration;
   }
    
   /**
    * Returns whatever was given to setContext; initialize never sets it.
    */
   public Context getContext()
   {
     return context;
   }
    
   public void initialize() throws Exception
   {
     /**
      * Read datasource Information
       */
                
     Hashtable table = new Hashtable();
     // Sets the standard JNDI object-factory key, which names the factory consulted when bound
     // references are turned into objects.
     table.put(Context.OBJECT_FACTORIES, "ar.com.quavivo.common.naming.DataSourceFactory");
     Context rootContext = new MemoryContext(table);
     Context actualContext = rootContext.createSubcontext("comp");
     actualContext = actualContext.createSubcontext("env");
     actualContext = actualContext.createSubcontext("jdbc");
                    
     Condition condition = configuration.createCondition();
     Collection parameters = condition.getParameters("/CONTAINER/DATASOURCE");
     Iterator iterator = parameters.iterator();
                    
     while ( iterator.hasNext() )
     {
       // Each parameter's name becomes the last segment; a data source named main is bound at
       // comp/env/jdbc/main under the root.
       DataSourceParameter parameter = (DataSourceParameter) iterator.next();
       Reference reference = new DataSourceReference(parameter);
       actualContext.bind(parameter.getName(), reference);
     }
     // Built from rootContext, not from the jdbc subcontext, so lookups use the full comp/env/jdbc
     // path.
     runtimeContext = RuntimeContext.newRuntimeContext(rootContext, null);
     RuntimeContext.setRuntimeContext(runtimeContext);
   }
    
   public void setConfiguration(Configuration configuration)
   {
     this.configuration = configuration;
   }
    
   public void setContext(Context ctx)
   {
     this.context = ctx;
   }
    
   public void setRuntimeContext()
   {
     RuntimeContext.setRuntimeContext(runtimeContext);
   }
    
   public void unbindRuntimeContext()
   {
     RuntimeContext.unsetRuntimeContext();
   }
    
}
