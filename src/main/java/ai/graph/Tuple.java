/*
 * Holds a type and a private copy of an int array, and compares and hashes tuples by both, so
 * equal contents give equal tuples usable as hash keys.
 */
package ai.graph;

import java.util.Arrays;
import java.util.Objects;

/**
 * A type and an ordered list of values, equal by value.
 * @param <T>
 */
public class Tuple<T> {
	private final T type;
	private final int[] values;
	
	public Tuple(T type, int... values) {
		this.type = type;
		// The copy keeps later changes to the caller's array from altering a tuple, so its hash
		// code stays stable while it sits in a hash set or map.
		this.values = values.clone();
	}
	
	public T getType() {
		return type;
	}
	
	public int[] getValues() {
		return values.clone();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Tuple)) {
			return false;
		}
		Tuple<?> other = (Tuple<?>) o;
		return Objects.equals(type, other.type) && Arrays.equals(values, other.values);
	}
	
	@Override
	public int hashCode() {
		return 31 * Objects.hashCode(type) + Arrays.hashCode(values);
	}
}
