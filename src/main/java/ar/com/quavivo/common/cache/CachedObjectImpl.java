/*
 * Wraps a cached value with its expiry, creation time and last-use time. Reading the value through
 * getValue refreshes the last-use time.
 */
package ar.com.quavivo.common.cache;

import java.io.Serializable;

public class CachedObjectImpl implements CachedObject {

	private Long expiry;
	private Serializable value;
	private Long bornedTime;
	private Long lastTimeUsed;

	public CachedObjectImpl(Serializable object, Long expiry) {
		this.value = object;
		this.expiry = expiry;
		this.bornedTime = new Long(System.currentTimeMillis());
		// Both timestamps start at the same instant, so an entry that is never read has
		// lastTimeUsed equal to bornedTime.
		this.lastTimeUsed = this.bornedTime;
	}

	/* (non-Javadoc)
	 * @see CachedObject#getValue()
	 */
	public Serializable getValue() {
		// Each read moves the last-use time forward, even though the getter looks like a plain
		// accessor.
		this.lastTimeUsed = new Long(System.currentTimeMillis());
		return this.value;
	}

	/* (non-Javadoc)
	 * @see CachedObject#getBornedTime()
	 */
	public Long getBornedTime() {
		return this.bornedTime;
	}

	/* (non-Javadoc)
	 * @see CachedObject#getLastTimeUsed()
	 */
	public Long getLastTimeUsed() {
		return this.lastTimeUsed;
	}

}
