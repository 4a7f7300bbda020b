/*
 * Pool-managed component whose only working lifecycle step is initialize. It reads a job name, a
 * process name and a cron period from the DiskOutChecker condition of the resource server's
 * configuration. It hands them to CoreUtilities.scheduleProcessOnRam with a start time five
 * seconds from now. setResourceServer must be called before initialize, since every step reads
 * resourceServer, and the other lifecycle methods do nothing.
 */
package ar.com.quavivo.common.util;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.core.PoolableObject;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ResourceServer;
import ar.com.quavivo.common.log.Logger;
import ar.com.quavivo.common.log.Priority;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DiskOutChecker implements PoolableObject {

  ResourceServer resourceServer = null;
  Logger logger = null;


  /**
   * Creates a new instance of DiskOutChecker
   */
  public DiskOutChecker() {
  }

  public void activate() throws ProcessException {

  }

  public void initialize() {
    try {

      logger = resourceServer.getLogger();

      Condition _condition = resourceServer.getConfiguration().createCondition(resourceServer.getResourceCondition(), "DiskOutChecker");

      String _jobName = _condition.returnValue("@key=JobName;value");
      String _processName = _condition.returnValue("@key=Process;value");
      int _cronPeriod = _condition.returnInt("@key=CronPeriod;value");

      GregorianCalendar _gregCalendar = new GregorianCalendar();
      _gregCalendar.setTime(new Date());
      _gregCalendar.add(Calendar.SECOND, 5);

      CoreUtilities.scheduleProcessOnRam(_processName, _jobName, _gregCalendar.getTime(), _cronPeriod, resourceServer.getContainerServer());

    } catch (Exception _exception) {
      // Any failure is logged and swallowed, so initialize returns normally and nothing is
      // scheduled.
      logger.log(Priority.ERROR, _exception);
    }
  }

  public void destroy() throws ProcessException {
  }

  public void passivate() throws ProcessException {
  }

  public void postInitialize() {
  }

  public void setResourceServer(ResourceServer _resourceServer) {
    this.resourceServer = _resourceServer;
  }

}
