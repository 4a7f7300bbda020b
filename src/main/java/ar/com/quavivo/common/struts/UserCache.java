/*
 * Per-user data kept as an HttpSession attribute under one of two keys. The first is its runtime
 * class name, used by register, unregister and getUserCache with a class. The second is the fixed
 * USER_CACHE key, used by defaultRegister, defaultUnregister and getUserCache without a class. A
 * cache must be read back with the same kind of key it was stored under.
 */
package ar.com.quavivo.common.struts;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class UserCache implements Serializable, WebConstants {
	
	private String serviceSessionID;
	
	
	public UserCache () {
	}

	
	public void register (HttpServletRequest request) {
		request.getSession().setAttribute (this.getClass().getName(), this);
	}

	
	public void defaultRegister (HttpServletRequest request) {
		request.getSession().setAttribute (WebConstants.USER_CACHE, this);
	}

	
	public void defaultUnregister (HttpServletRequest request) {
		request.getSession().removeAttribute (WebConstants.USER_CACHE);
	}
	
	
	public void unregister (HttpServletRequest request) {
		request.getSession().removeAttribute (this.getClass().getName());
	}
	
	
	public static UserCache getUserCache (HttpServletRequest request) {
		return (UserCache)request.getSession().getAttribute (WebConstants.USER_CACHE);
	}
	
	
	/**
	 * Pass the exact subclass used at registration, because register keys the entry by the
	 * instance's runtime class.
	 */
	public static UserCache getUserCache (HttpServletRequest request, Class userCacheClass) {
		return (UserCache)request.getSession().getAttribute (userCacheClass.getName());
	}
	
	
    public String getServiceSessionID() {
        return serviceSessionID;
    }

    
    public void setServiceSessionID(String serviceSessionID) {
        this.serviceSessionID = serviceSessionID;
    }

    
    
}
