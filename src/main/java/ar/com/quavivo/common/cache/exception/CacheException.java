package ar.com.quavivo.common.cache.exception;

/**
 * CacheException Class
 * The CacheException class represent an error in the cache framework
 */
public class CacheException extends Exception {
}
