/*
 * Handles a received topic echo by logging it at debug level and storing the current time in
 * milliseconds as the last echo time in the shared TopicEchoTimes instance.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.core.BaseProcess;
import ar.com.quavivo.common.core.ProcessException;
import ar.com.quavivo.common.core.ProcessRequest;
import ar.com.quavivo.common.log.Priority;

import java.util.Date;

public class ReceiveTopicEchoProcess extends BaseProcess {
    public void startProcess(ProcessRequest _processRequest) throws ProcessException {
        if (logger.isLogging(Priority.DEBUG)) {
            logger.log(Priority.DEBUG, "TopicEcho received");
        }

        TopicEchoTimes _topicEchoTimes = TopicEchoTimes.getInstance();
        _topicEchoTimes.setLastTime((new Date()).getTime());
    }
}
