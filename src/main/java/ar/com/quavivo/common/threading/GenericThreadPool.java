/*
 * Configures the inherited thread pool from the resource server's ThreadPool condition and then
 * starts it. setResourceServer must be called before initialize, because initialize takes the
 * configuration, condition and logger from that server. postInitialize, passivate, activate and
 * destroy do nothing, so the pool's threads keep running through them.
 */
package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Configuration;
import ar.com.quavivo.common.core.PoolableObject;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Priority;

/**
 * GenericThreadPool es una implementacion teniendo en cuenta el resource
 * server. Obtendra su configuracion a partir de la configuracion. <br>
 */

public class GenericThreadPool extends BaseThreadPool implements PoolableObject {

    private ResourceServer resourceServer = null;

    public void initialize()
        throws ProcessException
    {

      Configuration configuration = resourceServer.getConfiguration();
      Condition condition = configuration.createCondition(resourceServer.getResourceCondition(),
                                                          "ThreadPool");
      // The logger is set before the try block so that the catch below can log with it;
      // initializeAndActivate keeps it because it is no longer null.
      this.logger = resourceServer.getLogger();
      try {
        pooledThreadName = condition.returnValue("@key=PoolName;value","RS.Framework");

        // configuracion generica
        initPoolSize = condition.returnInt("@key=InitPoolSize;value",5); 
        minPoolSize = condition.returnInt("@key=MinPoolSize;value",5); 
        // With the defaults, 5 threads start pooled and at most 8 are kept idle; at most 10 pooled
        // plus temporary threads may exist at once.
        maxPoolSize = condition.returnInt("@key=MaxPoolSize;value",8); 
        threadsCreatedLimit = condition.returnInt("@key=ThreadsCreatedLimit;value",10); 
        threadIdleTimeout = condition.returnInt("@key=ThreadIdleTimeOut;value",60000); // 1min
        limitExceededSleep = condition.returnInt("@key=LimitExceededSleep;value",300);
        reapTime = condition.returnInt("@key=ReapTime;value",5000); 
      }
      catch (Exception e) {
        // When reading fails, the fields read so far keep their new values and the others keep
        // their old ones, and the pool is still started below.
        logger.log(Priority.FATAL, e);
      }    
      // inicia como thread pool con la configuracion anterior
      initializeAndActivate();
    }

    public void postInitialize() {
 
    }

    public void passivate()
        throws ProcessException
    {
    }

    public void activate()
        throws ProcessException
    {
     
    }

    public void destroy()
        throws ProcessException
    {
      
    }

    public void setResourceServer(ResourceServer resourceServer) {
      this.resourceServer = resourceServer;
    }

}
