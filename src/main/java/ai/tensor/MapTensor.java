/*
 * Maps tensor keys to eigen vectors in a ConcurrentHashMap, so several threads may add and look up
 * at once. Keys match through their own equals and hashCode.
 */
package ai.tensor;

import ai.sylarex.EigenVector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A tensor of eigen vectors keyed by tensor (identity keys).
 */
public abstract class MapTensor implements ITensor {
	private final Map<ITensor, EigenVector> vectors = new ConcurrentHashMap<ITensor, EigenVector>();
	
	public MapTensor add(ITensor key, EigenVector value) {
		// ConcurrentHashMap rejects null keys and null values with a NullPointerException.
		vectors.put(key, value);
		return this;
	}
	
	public EigenVector get(ITensor key) {
		return vectors.get(key);
	}
	
	public abstract double distanceCustomerize(ITensor other, int level);
}
