package ai.utils;

/**
 * A pair of values, either may be null.
 * @param <A>
 * @param <B>
 */
public class Pair<A, B> {
	private A pa = null;
	private B pb = null;
	
	public Pair() {
	}
	
	public Pair(A pa, B pb) {
		this.pa = pa;
		this.pb = pb;
	}
	
	public A getPA() {
		return pa;
	}
	
	public Pair<A, B> setPA(A pa) {
		this.pa = pa;
		return this;
	}
	
	public B getPB() {
		return pb;
	}
	
	public Pair<A, B> setPB(B pb) {
		this.pb = pb;
		return this;
	}
}
