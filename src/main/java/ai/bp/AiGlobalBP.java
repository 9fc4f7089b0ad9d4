package ai.bp;

/**
 * Global settings of the BP part; the grid needs none of its own yet.
 */
public interface AiGlobalBP {

}
