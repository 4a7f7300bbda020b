/*
 * Log4j-backed Logger that is set up from its Condition and then writes through a single log4j
 * Category. The Condition must be set before the no-argument initilize is called. That call loads
 * the XML configuration file once per distinct file name and then chooses the category. Until it
 * succeeds the category stays null, and every log method returns without output. Integer
 * priorities are mapped to log4j levels, with FATAL as the fallback.
 */
package ar.com.quavivo.common.log;

import ar.com.quavivo.common.util.FileUtilities;
import ar.com.synthesis.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Manejador Log4j.
 */

public class LoggerLog4j extends Logger {

  /**
   * La categoria Log4j para logueo.
   */
  protected Category category = null;

  /**
   * Usado para almacenar los nombres de archivos de configuracion de Log4j.
   */
  protected List fileList = new ArrayList();

  public void initilize() {

    try {
      // When Logging is false, return before any configuration, leaving the category null so
      // logging stays silently off.
      boolean isLogging = condition.returnBoolean("@key=Logging;value");
      if(isLogging == false) {
        return;
      }
      String logConfigurationFileString = condition.returnValue("@key=LogConfigurationFile;value");
      String logConfigurationCategoryString = null;
      try {
        logConfigurationCategoryString = condition.returnValue("@key=LogConfigurationCategory;value");
      } catch(NotFoundException notFoundException) {
        // no category was found
      }

      /*
       * No reconfigures Log4j if the initialize is called with the same log
       * configuration file.
       */
      if(fileList.contains(logConfigurationFileString) == false) {
        // The file name is resolved against the framework directory and watched, so Log4j reloads
        // the configuration when the file changes.
        DOMConfigurator.configureAndWatch(FileUtilities.
            getFrameworkRelativePath(logConfigurationFileString).getAbsolutePath());
        fileList.add(logConfigurationFileString);
      }
      initilize(logConfigurationCategoryString);
    } catch (Exception _exception) {
      // A configuration error is only printed, and the category keeps whatever value it had
      // before.
      _exception.printStackTrace();
    }
  }

  public void log(int aPriority, Exception exception) {
    if(category == null) {
      return;
    }
    // toPriority maps the int to a log4j level; for example Priority.WARNING (30000) becomes WARN,
    // and values with no matching level become FATAL. The exception is logged with an empty
    // message.
    category.log(org.apache.log4j.Priority.toPriority(aPriority, org.apache.log4j.Priority.FATAL), "", exception);
  }

  public void log(int aPriority, Throwable throwable) {
    if(category == null) {
      return;
    }
    category.log(org.apache.log4j.Priority.toPriority(aPriority, org.apache.log4j.Priority.FATAL), "", throwable);
  }

  public void log(int aPriority, String messageString) {
    if(category == null) {
      return;
    }
    category.log(org.apache.log4j.Priority.toPriority(aPriority, org.apache.log4j.Priority.FATAL), messageString);
  }

  public void log(int aPriority, String messageString, Exception exception) {
    if(category == null) {
      return;
    }
    category.log(org.apache.log4j.Priority.toPriority(aPriority, org.apache.log4j.Priority.FATAL), messageString,
        exception);
  }

  public boolean isLogging(int aPriority) {
    boolean isLoggin = category.isEnabledFor(org.apache.log4j.Priority.toPriority(aPriority, org.apache.log4j.Priority.FATAL));
    return isLoggin;
  }

  protected void initilize(String logConfigurationCategoryString) {
    Category.getRoot();
    // A missing LogConfigurationCategory arrives here as null and selects the root category.
    if(logConfigurationCategoryString == null) {
      category = Category.getRoot();
    } else {
      category = Category.getInstance(logConfigurationCategoryString);
    }
  }
}
