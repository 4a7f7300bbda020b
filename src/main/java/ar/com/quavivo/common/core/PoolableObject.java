/*
 * Declares the lifecycle hooks a pooled object exposes: set up, activate, passivate and destroy,
 * plus the resource server it runs under.
 */
package ar.com.quavivo.common.core;

public interface PoolableObject {

    public void activate() throws ProcessException;

    public void destroy() throws
        ProcessException;

    public void initialize() throws ProcessException;

    public void passivate() throws ProcessException;

    public void postInitialize();

    public void setResourceServer(ResourceServer aResourceServer);
}
