package de.valvidex.core;

/**
 * Settings the host app gives the SDK when it initialises it.
 */
public class IDnowConfig {
    /** Language code for the SDK's screens; null (the host sets none) means the device's language. */
    public String language;

    /**
     * Builds a config with the default values.
     */
    public static class Builder {
        public static Builder getInstance() {
            return new Builder();
        }

        public IDnowConfig build() {
            return new IDnowConfig();
        }
    }
}
