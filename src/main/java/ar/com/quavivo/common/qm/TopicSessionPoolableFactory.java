/*
 * Creates topic sessions on one connection for an object pool, and closes them when the pool
 * discards them. Each session is non-transacted and acknowledges messages automatically.
 * Activation and passivation do nothing, so a session returned to the pool is reused as it is.
 */
package ar.com.quavivo.common.qm;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class TopicSessionPoolableFactory extends BasePoolableObjectFactory {
    TopicConnection topicConnection = null;
    Topic topic = null;

    public TopicSessionPoolableFactory(TopicConnection _connection, Topic _topic) {
        this.topicConnection = _connection;
        this.topic = _topic;
    }

    public Object makeObject() throws Exception {
        TopicSession _topicSession = topicConnection.createTopicSession(false,
                Session.AUTO_ACKNOWLEDGE);

        return _topicSession;
    }

    public void activateObject(Object _object) throws Exception {
    }

    public void destroyObject(Object _object) throws Exception {
        TopicSession _topicSession = (TopicSession) _object;
        _topicSession.close();
        _topicSession = null;
    }

    public void passivateObject(Object _object) throws Exception {
    }
}
