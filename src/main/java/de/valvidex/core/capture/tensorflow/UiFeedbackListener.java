package de.valvidex.core.capture.tensorflow;

/**
 * Provides UI representation for TensorFlow operations
 */
public interface UiFeedbackListener {
}
