/*
 * Topic version of JMSQueue. It opens a topic connection, pools topic sessions through
 * TopicSessionPoolableFactory, publishes with a TopicPublisher, and subscribes with plain or
 * durable subscribers on the shared destination. The connection and destination fields are cast to
 * their topic types, so they must be set before createPool or the producer and consumer methods
 * run.
 */
package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.context.Context;
import ar.com.quavivo.common.core.Pool;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class TopicQueue extends JMSQueue {
    protected void createPool() throws NotFoundException, NotValidException {
        // The pool bounds come from MaxPoolSize and InitPoolCount, which default to 15 and 5 when
        // unset.
        pool = new Pool(new TopicSessionPoolableFactory((TopicConnection) connection,
                    (Topic) destination),
                condition.returnInt("@key=MaxPoolSize;value", 15),
                condition.returnInt("@key=InitPoolCount;value", 5));
    }

    protected void createJMSConnection() throws JMSException {
        connection = ((TopicConnectionFactory) connectionFactory).createTopicConnection();
    }

    /**
     * The producer is cast to TopicPublisher, so it must come from initializeMessageProducer; the
     * delivery mode, priority and time to live apply to this one publish only.
     */
    protected void produce(MessageProducer _messageProducer, ObjectMessage _objectMessage,
        int _iDeliveryMode, int _priority, long _iTimeToLive)
        throws JMSException {
        ((TopicPublisher) _messageProducer).publish(_objectMessage, _iDeliveryMode,
            _priority, _iTimeToLive);
    }

    protected MessageProducer initializeMessageProducer(Session _session, Context _context)
        throws JMSException {
        TopicPublisher _queuePublisher = ((TopicSession) _session).createPublisher((Topic) destination);

        return _queuePublisher;
    }

    protected MessageConsumer initializeMessageConsumer(String _queryString,
        Session _session) throws JMSException {
        MessageConsumer _messageConsumer;

        // Durable subscriptions are named by the queue parameter. The false noLocal flag means
        // messages published on the same connection are delivered too.
        if (queueParameter.isDurable()) {
            String _subscriptionName = queueParameter.getSubscriptionName();

            //Se va a obtener el consumer, indicando lo necesario para crear un consumer durable
            _messageConsumer = ((TopicSession) _session).createDurableSubscriber((Topic) destination,
                    _subscriptionName, _queryString, false);
        } else {
            _messageConsumer = ((TopicSession) _session).createSubscriber((Topic) destination,
                    _queryString, false);
        }

        return _messageConsumer;
    }

    protected MessageConsumer initializeDurableMessageConsumer(String _queryString,
        Session _session, String _subscriptionName) throws JMSException {
        MessageConsumer _messageConsumer = ((TopicSession) _session).createDurableSubscriber((Topic) destination,
                _subscriptionName, _queryString, false);

        return _messageConsumer;
    }

    /**
     * Topics offer no browsing here: every call throws a JMSException.
     */
    protected QueueBrowser initializeMessageBrowser(String _queryString, Session _session)
        throws JMSException {
        throw new JMSException("Method not implemented");
    }
}
