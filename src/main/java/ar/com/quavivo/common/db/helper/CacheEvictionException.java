package ar.com.quavivo.common.db.helper;

/**
 * This exception is thrown by CachePolicy.put() when the given
 * object cannot be inserted.
 *
 */
public class CacheEvictionException
    extends Exception
{

    /**
     * Holds the cause. It is not passed to Exception, so getCause returns null.
     */
    Exception _nested;

    public CacheEvictionException( Exception nested )
    {
        _nested = nested;
    }


    public Exception getNestedException()
    {
        return _nested;
    }
}
