/*
 * Sends an echo message on a schedule. initialize fetches the queue manager and schedules this
 * process by name, job and period. Each startProcess run builds a request whose "Properties"
 * context carries a TopicEcho marker and a TimeToLive, then sends it to the configured queue under
 * the configured invoker. The queue manager must be set by initialize before startProcess runs.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.context.ContextHashMap;
import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.util.CoreUtilities;

public class SendTopicEchoProcess extends BaseProcess {
    /**
     * Stays null until initialize runs, and startProcess dereferences it.
     */
    QueueManager queueManager = null;

    public void startProcess(ProcessRequest _processRequest) throws ProcessException {
        try {
            ProcessRequest _newProcessRequest = new ProcessRequest();
            Context _context = new ContextHashMap();
            _newProcessRequest.set("Properties", _context);

            // Both entries become message properties; TimeToLive is stored as a Long, defaulting
            // to 60000, so it is sent as a long property.
            _context.set("TopicEcho", "TopicEcho");

            // se va a indicar el tiempo de expiración en un long
            _context.set("TimeToLive",
                new Long(processCondition.returnInt("@key=TimeToLive;value", 60000)));

            // se va a leer la configuración con la información de la queue y de la invoker
            String _queueName = processCondition.returnValue("@key=queue;value");
            String _invokerName = processCondition.returnValue("@key=invoker;value");

            queueManager.sendMessage(_queueName, _newProcessRequest,
                _invokerName);

            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG,
                    new StringBuffer().append("SendTopicEchoProcess has published in the topic: ")
                                      .append(_queueName).append(" successfully").toString());
            }
        } catch (Exception _exception) {
            // Any failure, such as a missing queue name or an unset queue manager, is logged as
            // fatal and not rethrown to the caller.
            logger.log(Priority.FATAL, _exception);
        }
    }

    public void initialize() {
        super.initialize();

        queueManager = resourceServer.getContainerServer().getQueueManager();

        try {
            String _processName = new StringBuffer().append("/")
                                                    .append(getResourceServer().getName())
                                                    .append("/SendTopicEchoProcess").toString();
            String _jobName = "TopicEchoJob";
            // These defaults are used when the scheduler configuration cannot be read.
            int _period = 30000;

            // The values are read in order, so if the JobName lookup throws, the ProcessName
            // already read is kept and the job name and period keep their defaults.
            try {
                _processName = processCondition.returnValue(
                        "TopicEchoSchedulerConfiguration@key=ProcessName;value");
                _jobName = processCondition.returnValue(
                        "TopicEchoSchedulerConfiguration@key=JobName;value");
                _period = processCondition.returnInt(
                        "TopicEchoSchedulerConfiguration@key=Period;value");
            } catch (Exception e) {
                if (logger.isLogging(Priority.FATAL)) {
                    logger.log(Priority.FATAL,
                        new StringBuffer().append(getClass().getName())
                                          .append(": There has been an exception while getting the configuration for InitializeAndOpenQueueProcessConfiguration ")
                                          .toString());
                }

                if (logger.isLogging(Priority.DEBUG)) {
                    logger.log(Priority.DEBUG, e);
                }
            }

            CoreUtilities.scheduleProcess(_processName, _jobName, _period,
                resourceServer.getContainerServer());
        } catch (ProcessException e) {
            // A ProcessException from scheduling is only printed, and initialize still returns
            // normally.
            e.printStackTrace();
        }
    }
}
