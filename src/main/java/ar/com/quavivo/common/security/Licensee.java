package ar.com.quavivo.common.security;

/**
 * What holds a License: told when its license is found valid or invalid.
 */
public interface Licensee {

	/**
	 * Called at registration, before validate() has ever run.
	 */
	public void validated();

	public void invalidated();
}
