package ai.tensor;

/**
 * A tensor: a group of eigen vectors, compared by distance.
 */
public interface ITensor {

}
