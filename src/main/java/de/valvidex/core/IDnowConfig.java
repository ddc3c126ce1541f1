package de.valvidex.core;

/**
 * Settings the host app gives the SDK when it initialises it.
 */
public class IDnowConfig {
    /** Language code for the SDK's screens; null or empty means the device's language. */
    public final String language;

    IDnowConfig(Builder builder) {
        this.language = builder.language;
    }

    /**
     * Builds a config; unset values keep their defaults.
     */
    public static class Builder {
        private String language;

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        public IDnowConfig build() {
            return new IDnowConfig(this);
        }
    }
}
