package ar.com.quavivo.common.cache;

import java.io.Serializable;

/**
 * Defines how data invalidation will take place with respect to invalidation rules, cache
 * size and other parameters configured by the use of the ContainerServer. 
 * 
 *
 */
public interface StoragePolicy {

	/**
	 * Removes a default value of elements
	 */
	public void removeBlock();
	
	
	/**
	 * Removes _iBlockSize elements from the cache
	 */
	public void removeBlock(int _iBlockSize);

	
	/**
	 * Establish the Repository that will be affected by this policy
	 */
	public void setRepository(Repository repository);
	
	
	/**
	 * Decides if the specified key may be stored
	 */
	public boolean canStore(Serializable key);
}
