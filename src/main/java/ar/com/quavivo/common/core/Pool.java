/*
 * Stack-based object pool built on commons-pool's BaseObjectPool. borrowObject pops an idle object
 * or makes a new one through the factory. returnObject validates and passivates an object before
 * pushing it back, and destroys it instead when a check fails or iMaxCount objects are already
 * idle. initialize prefills iInitialize objects and needs a non-null factory; close destroys the
 * idle objects and disables the pool.
 */
package ar.com.quavivo.common.core;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;

import org.apache.commons.pool.BaseObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;

public class Pool extends BaseObjectPool {

	protected PoolableObjectFactory poolableObjectFactory = null;

	protected Stack stack = null;

	/**
	 * Limits only the idle objects kept on the stack; borrowObject creates new objects with no
	 * limit.
	 */
	protected int iMaxCount = 10;

	protected int iInitialize = 1;

	/**
	 * Incremented by each borrow and decremented by each return, whether or not the returned
	 * object is kept.
	 */
	protected int activeCount = 0;

    protected String poolName;

	public Pool(PoolableObjectFactory _poolableObjectFactory, int _iMax, int _iInitialize) {
		poolableObjectFactory = _poolableObjectFactory;
		iInitialize = _iInitialize;
		iMaxCount = _iMax;
		stack = new Stack();
	}

	public Pool(PoolableObjectFactory _poolableObjectFactory, int _iMax, int _iInitialize, String _poolName) {
		poolableObjectFactory = _poolableObjectFactory;
		iInitialize = _iInitialize;
		iMaxCount = _iMax;
		stack = new Stack();
		poolName = _poolName;
	}

    /**
     * An empty stack makes Stack.pop throw, which is taken as the signal to create a new object;
     * without a factory the pool throws NoSuchElementException instead. Reused and newly made
     * objects are both activated.
     */
    public Object borrowObject() throws Exception {
        Object _object = null;
		try {
			_object = stack.pop();
        } catch (Exception e) {
			if (null == poolableObjectFactory) {
				throw new NoSuchElementException();
			}
			_object = poolableObjectFactory.makeObject();
		}

        if ((null != poolableObjectFactory) && (null != _object)) {
			poolableObjectFactory.activateObject(_object);
        }
		activeCount++;
        return _object;
    }

	/**
	 * Destroy errors are ignored, so every idle object gets a destroy attempt before the stack is
	 * emptied.
	 */
	public synchronized void clear() {
		if (null != poolableObjectFactory) {
			Enumeration _enumeration = stack.elements();
			while (_enumeration.hasMoreElements()) {
				try {
					poolableObjectFactory.destroyObject(_enumeration.nextElement());
				} catch (Exception e) {
				}
			}
		}
		stack.clear();
	}

	/**
	 * After close, the factory and stack are null, so later borrow or return calls fail.
	 */
	public void close() throws Exception {
		clear();
		poolableObjectFactory = null;
		stack = null;
	}

	public synchronized void initialize() throws Exception {
		if (null == poolableObjectFactory) {
			throw new ProcessException("poolableObjectFactory is null");
		}
		for (int _iIndex = 0; _iIndex < iInitialize; _iIndex++) {
			Object _object = poolableObjectFactory.makeObject();
			stack.push(_object);
		}
	}

	/**
	 * Example with iMaxCount 10: returning a valid object while 9 are idle pushes it, leaving 10
	 * idle, and returning another one then destroys it. An object that fails validation or
	 * passivation is destroyed and never pushed. notifyAll wakes any threads waiting on this
	 * pool's monitor.
	 */
	public synchronized void returnObject(Object _object) throws Exception {
		boolean _bSuccess = true;

		if (!(poolableObjectFactory.validateObject(_object))) {
			_bSuccess = false;
		} else {
			try {
				poolableObjectFactory.passivateObject(_object);
          } catch (Exception e) {
				_bSuccess = false;
          }
        }

		boolean _bShouldDestroy = !_bSuccess;
		activeCount--;

	    if (stack.size() >= iMaxCount) {
			_bShouldDestroy = true;
		} else {
		    if (_bSuccess) {
                stack.push(_object);
		    }
		}

		notifyAll();
		if (_bShouldDestroy) {
			try {
				poolableObjectFactory.destroyObject(_object);
            } catch (Exception e) {
            }
		}
    }

    public int getActiveCount() {
		return activeCount;
    }

    public int getIdleCount() {
		return stack.size();
	}
}
