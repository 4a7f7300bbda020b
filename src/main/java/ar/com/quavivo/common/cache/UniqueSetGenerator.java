package ar.com.quavivo.common.cache;

import java.util.Set;

/**
 * Supplies the random or ordered positions the storage policies use to pick which cache entries to
 * drop.
 */
public interface UniqueSetGenerator {

	/**
	 * Generates a set of '_iBlockSize' Integer objects, guaranteeing that
	 * the objects in the Set '_iSetSize'  can be used for accessing values in place of specific
	 * elements, as a way of indicating which elements from that cache would eventually need to
	 * be invalidated.
	 */
	public Set generatePositionsSet(int _iBlockSize, int _iSetSize);
	
}
