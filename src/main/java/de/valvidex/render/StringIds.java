package de.valvidex.render;

// String resource ids.
public final class StringIds {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its string resource in res/values/public.xml. Recompile readers after changing one.
     */
    public static final int dialogPositiveButton = 2131951894;

    public static final int networkError = 2131951896;

    public static final int noNetworkConnection = 2131951897;

    /**
     * Compile-time constant inlined into callers. Rebuild them after changing this value.
     */
    public static final int stringIdA = 2131951893;
}
