package ar.com.quavivo.common.persistence;

import java.io.Serializable;

import net.sf.hibernate.engine.SessionImplementor;
import net.sf.hibernate.id.IdentifierGenerator;

/**
 * Generates Long identifiers from System.currentTimeMillis() shifted
 * left by 16 bits plus a wrapping counter.
 */
public class CounterGenerator implements IdentifierGenerator {

	private static short counter = 0;

	/**
	 * Counts from 0 to 32767, then wraps back to 0 after the short overflows to negative.
	 */
	protected short getCount() {
		synchronized(CounterGenerator.class) {
			if (counter < 0) counter=0;
			return counter++;
		}
	}
	
	public Serializable generate(SessionImplementor session, Object object) {
		// For example, time 1 gives 65536 + count.
		return new Long( (System.currentTimeMillis() << 16) + getCount());
	}
}
