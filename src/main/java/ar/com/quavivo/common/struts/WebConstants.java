/*
 * Session attribute key under which the default UserCache is stored.
 */
package ar.com.quavivo.common.struts;


public interface WebConstants {
	public static final String USER_CACHE = "user.cache";
}
