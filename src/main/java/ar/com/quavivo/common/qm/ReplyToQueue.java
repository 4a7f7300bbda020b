/*
 * A point-to-point queue variant that builds no destination of its own and gives back a null
 * sender from initializeMessageProducer, overriding the parent's versions.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;

import javax.jms.JMSException;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.NamingException;

public class ReplyToQueue extends PTPQueue {
    protected void createDestination() throws NamingException {
    }

    protected QueueSender initializeMessageProducer(QueueSession _queueSession, Context _context) throws JMSException {
        return null;
    }
}
