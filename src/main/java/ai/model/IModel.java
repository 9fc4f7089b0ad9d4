package ai.model;

/**
 * marker for a trained model
 */
public interface IModel {
}
