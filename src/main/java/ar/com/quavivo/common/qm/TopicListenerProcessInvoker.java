package ar.com.quavivo.common.qm;

import ar.com.quavivo.common.configuration.ConfigurationException;
import ar.com.quavivo.common.log.Priority;
import ar.com.quavivo.common.naming.Lookup;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

/**
 * Listens on a topic, as a durable or non-durable subscriber, and hands messages to this invoker.
 */
public class TopicListenerProcessInvoker extends ListenerProcessInvoker {
    TopicConnection connection = null;
    TopicSession session = null;
    Topic topic = null;
    Object lock = new Object();

    public void initialize() throws ConfigurationException, ConnectionFactoryNotFoundException {
        super.initialize();
        // The connection, session and topic must exist before the subscriber is created.
        restartConnection();

        try {
            TopicSubscriber _topicSubscriber = null;
            String _query = processInvokerParameter.getQuery();

            if (processInvokerParameter.isDurable()) {
                //se va a crear un suscriptor durable
                String _subscriptionName = processInvokerParameter.getSubscriptionName();

                // A durable subscription keeps messages while the listener is down; it needs a
                // client id on the connection and a subscription name.
                _topicSubscriber = session.createDurableSubscriber(topic,
                        _subscriptionName, _query, false);
            } else {
                // The final false means messages published on this same connection are also
                // delivered.
                _topicSubscriber = session.createSubscriber(topic, _query, false);
            }

            _topicSubscriber.setMessageListener(this);
        } catch (Exception _exception) {
            if (logger.isLogging(Priority.ERROR)) {
                logger.log(Priority.ERROR,
                    "There has been an error while creating the topic subscriber");
            }

            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, _exception);
            }
        }
    }

    /**
     * Este método se ocupa de reiniciar la conexión con el servidor de colas, deteniéndola, cerrándola
     * y volviendola a iniciar.
     * @throws ConfigurationException
     */
    private void restartConnection()
        throws ConnectionFactoryNotFoundException, ConfigurationException {
        // Stopping before closing halts delivery first; both steps log and ignore their own errors
        // so a broken old connection does not block the new one.
        stopConnection();

        // se va a intentar cerrar la conexión actual
        closeConnection();

        try {
            // se va a tratar de establecer una nueva conexión
            startConnection();
        } catch (ConnectionFactoryNotFoundException _connectionFactoryNotFoundException) {
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, _connectionFactoryNotFoundException);
            }

            // Rethrown as-is so callers can tell a missing factory apart from other configuration
            // failures.
            throw _connectionFactoryNotFoundException;
        } catch (Exception _exception) {
            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, _exception);
            }

            throw new ConfigurationException(_exception);
        }
    }

    private void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception _exception) {
            logger.log(Priority.FATAL,
                new StringBuffer().append(getClass().getName())
                                  .append(": There has been an exception Closing the connection")
                                  .append(". Inner exception: ")
                                  .append(_exception.getMessage()).toString());

            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, _exception);
            }
        }
    }

    private void stopConnection() {
        try {
            if (connection != null) {
                connection.stop();
            }
        } catch (Exception _exception) {
            logger.log(Priority.FATAL,
                new StringBuffer().append(getClass().getName())
                                  .append(": There has been an exception while Stopping the connection")
                                  .append(". Inner exception: ")
                                  .append(_exception.getMessage()).toString());

            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG, _exception);
            }
        }
    }

    /**
    * Este método se ocupa de la creación de la conexión con la cola.
    */
    public void startConnection()
        throws JMSException, NamingException, NotFoundException, 
            NotValidException, ConnectionFactoryNotFoundException {
        // The factory JNDI name comes from the queue manager's condition, defaulting to
        // "ConnectionFactory".
        TopicConnectionFactory _topicConnectionFactory = (TopicConnectionFactory) Lookup.getInstance()
                                                                                        .get(queueManager.getCondition()
                                                                                                         .returnValue("@key=ConnectionFactoryJndi;value",
                    "ConnectionFactory"));

        if (_topicConnectionFactory == null) {
            //tira una excepcion indicando que no se pudo obtener el resource reference del jms connection factory del jndi
            throw new ConnectionFactoryNotFoundException(new StringBuffer().append("The ConnectionFactory for processInvoker: ")
                                                                           .append(processInvokerParameter.getName())
                                                                           .append(" could not be obtained")
                                                                           .toString());
        }

        connection = _topicConnectionFactory.createTopicConnection();

        // se va a leer desde el parámetro el clientId con el que se va a fijar la conexión.
        String _clientId = processInvokerParameter.getClientId();

        // al ponerlo dentro de un synchronized, todas las conexiones espera a que pase esta línea para poder continuar
        synchronized (lock) {
            String _connectionClientId = connection.getClientID();

            if (logger.isLogging(Priority.DEBUG)) {
                logger.log(Priority.DEBUG,
                    new StringBuffer().append("Connection clientId: ")
                                      .append(_connectionClientId)
                                      .append(" --- It will be set to:")
                                      .append(_clientId).toString());
            }

            // If the client id was already set, it is kept as is; the topic and session are still
            // created and the connection started.
            if (_connectionClientId != null) {
                if (logger.isLogging(Priority.DEBUG)) {
                    logger.log(Priority.DEBUG,
                        new StringBuffer().append("The connection already has a ClientId which is:")
                                          .append(connection.getClientID())
                                          .toString());
                }
            } else if (_clientId != null) {
                // The client id must be set before any other use of the connection, otherwise JMS
                // rejects it.
                connection.setClientID(_clientId);
            }

            topic = (Topic) Lookup.getInstance().get(processInvokerParameter.getQueueJndi());
            session = connection.createTopicSession(false,
                    Session.AUTO_ACKNOWLEDGE);
            // Starting last means no messages are delivered before the session exists.
            connection.start();
        }
    }
}
