/*
 * Holds two arrays, one of eigen vectors and one of map tensors, whose sizes are fixed by init.
 * Distance is answered only against a tensor of exactly the same class, and the measure itself is
 * left to the subclass.
 */
package ai.tensor;

import ai.sylarex.EigenVector;

/**
 * A tensor of static slots (eigen vectors) and dynamic slots (map tensors).
 */
public abstract class EigenTensor implements ITensor {
	//最大距离，表示无法匹配
	protected static final double _DISTANCE_FARAWAY = 1023.99998976;
	
	private EigenVector[] vectors = null;
	private MapTensor[] dynamics = null;
	
	/**
	 * init must run before set, get, setD or getD; until then both arrays are null.
	 */
	protected void init(int depth, int dynamicDepth) {
		vectors = new EigenVector[depth];
		dynamics = new MapTensor[dynamicDepth];
	}
	
	public EigenTensor set(int index, EigenVector vector) {
		vectors[index] = vector;
		return this;
	}
	
	public EigenVector get(int index) {
		return vectors[index];
	}
	
	public EigenTensor setD(int index, MapTensor tensor) {
		dynamics[index] = tensor;
		return this;
	}
	
	public MapTensor getD(int index) {
		return dynamics[index];
	}
	
	public double distance(ITensor other, int level) {
		// getClass equality means that a subclass of this tensor's class also counts as different;
		// both that case and null give the faraway distance.
		if (other == null || other.getClass() != getClass()) {
			return _DISTANCE_FARAWAY;
		}
		return distanceCustomerize(other, level);
	}
	
	public abstract double distanceCustomerize(ITensor other, int level);
}
