/*
 * Reads the BaseDisk path from the process condition and logs it. If no file or directory exists
 * at that path, it logs this and ends the whole JVM with exit status 1.
 */
package ar.com.quavivo.common.threading;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;

import java.io.File;

/**
 * DiskOutCheckerProcess: su finalidad es controlar que el disco configurado
 * exista. Caso contrario se cierra el sistema 
 */
public class DiskOutCheckerProcess extends BaseProcess {

  public void startProcess(ProcessRequest processRequest)
      throws ProcessException {

    try {
      String baseDisk = processCondition.returnValue(
          "@key=BaseDisk;value");
      File fileDisk = new File(baseDisk);

      logger.log(Priority.INFO,
          new StringBuffer().append("DiskOutCheckerProcess:: ").append("verifying disk existence ")
          .append(baseDisk).toString());

      if ((!fileDisk.exists())) {
        logger.log(Priority.INFO,
            new StringBuffer().append("DiskOutCheckerProcess:: ").append("disk ")
            .append(baseDisk).append(" not exists.").toString());
        System.exit(1);
      }
    } catch (Exception e) {
      // An error while reading the condition or checking the path is only logged, and the method
      // then returns normally without exiting.
      logger.log(Priority.ERROR, e);
    }
  }
}
