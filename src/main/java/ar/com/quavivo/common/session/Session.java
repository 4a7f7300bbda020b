/*
 * Base type for session wrappers: a Context that can also be closed.
 */
package ar.com.quavivo.common.session;

import ar.com.quavivo.common.context.Context;

public abstract class Session implements Context {

	public abstract void close();
}
