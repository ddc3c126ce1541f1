package de.valvidex.render;

// String resource ids.
public final class StringIds2 {

    /**
     * Compile-time constant inlined into callers. Rebuild them after changing this value.
     */
    public static final int stringIdA = 2131951893;
}
