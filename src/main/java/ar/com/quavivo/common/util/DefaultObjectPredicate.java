/*
 * A Commons Collections Predicate that matches arguments equal to the stored object; a null stored
 * object makes evaluate throw.
 */
package ar.com.quavivo.common.util;

import org.apache.commons.collections.Predicate;

public class DefaultObjectPredicate implements Predicate
{
	protected Object object = null;
	
	public DefaultObjectPredicate(Object _object)
	{
		object = _object;
	}
	
	public boolean evaluate(Object arg0)
	{
		return object.equals(arg0);
	}
}
