package ar.com.quavivo.common.cache;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple Storage policy, based on invalidating only an element after capacity has been exceeded
 * 
 *
 */
public class RoundRobinStoragePolicy implements StoragePolicy, Serializable {

	/**
	 * Stays null only if a subclass bypasses both constructors; the no-argument constructor uses a
	 * block size of 1.
	 */
	private Integer defaultBlockSize = null;
	
	private Repository repository = null;
	
	private UniqueSetGenerator uniqueSetGenerator = new ExtensiveCacheUniqueSetGenerator();
	
	public RoundRobinStoragePolicy(int _iDefaultSize) {
		defaultBlockSize = new Integer(_iDefaultSize);
	}
	

	public RoundRobinStoragePolicy() {
		this(1);
	}
	
	
	/**
	 * Removes the number of elements that indicates the defaultBlockSize value
	 */
	public void removeBlock() {
		removeBlock(defaultBlockSize.intValue());
	}
	
	
	/**
	 * Performs invalidation of '_iBlockSize' number of elements 
	 */
	public void removeBlock(int _iBlockSize) {
		// A block at least as large as the repository empties it in one call instead of picking
		// positions.
		if (_iBlockSize >= repository.getSize()) {
			repository.clear();
			return;
		}
		
		
		// The names are copied so the removals below do not change the collection being indexed.
		Set _namesSet = new HashSet(repository.getNamesSet());
		
		int _iSetSize = _namesSet.size();		

		Set _positionsSet = uniqueSetGenerator.generatePositionsSet(_iBlockSize, _iSetSize);
		
		Iterator _iterator = _positionsSet.iterator();
		
		while(_iterator.hasNext()) {
			Integer _integer = (Integer) _iterator.next();
			
			// Indexes into the copy, which is not updated, so every generated position from 0 to
			// size-1 still maps to a key.
			Serializable _key = (Serializable)_namesSet.toArray()[_integer.intValue()];			
			
			repository.remove(_key);
		}
	}
	

	/**
	 * Establish the Repository that will be affected by this policy
	 */
	public void setRepository(Repository _repository) { 
		repository = _repository;
	}
	

	/**
	 * Decides if the given key can be stored
	 */
	public boolean canStore(Serializable key) {
		// Storing is refused once one more entry would exceed the maximum, so with a maximum of 10
		// the eleventh key is rejected.
		if (repository.getSize() + 1 > repository.getMaxSize())
			return false;
		else
			return true;
	}

}
