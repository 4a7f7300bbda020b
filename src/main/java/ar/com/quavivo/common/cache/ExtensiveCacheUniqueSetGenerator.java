package ar.com.quavivo.common.cache;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * <p>Devuelve un bloque de posiciones únicas elegidas al azar
 * dentro del rango del conjunto.</p>
 *
 */
public class ExtensiveCacheUniqueSetGenerator implements UniqueSetGenerator, Serializable {

	/**
	 * Returns _iBlockSize distinct random positions in [0, _iSetSize). If _iBlockSize exceeds
	 * _iSetSize the loop never ends, and if _iSetSize is 0 nextInt throws.
	 */
	public Set generatePositionsSet(int _iBlockSize, int _iSetSize) {

		// Seeded with the clock, so two calls in the same millisecond give the same positions.
		Random _random = new Random(System.currentTimeMillis());
		Set _positionsSet = new HashSet();

		while(_positionsSet.size() < _iBlockSize) {
			Integer _iPosition = null;
			_iPosition = new Integer(_random.nextInt(_iSetSize));
			_positionsSet.add(_iPosition);
		}

		return _positionsSet;
	}

}
