package de.valvidex.render;

// Colour resource ids.
public final class ColorIds {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its color resource in res/values/public.xml. Recompile readers after changing one.
     */
    public static final int divider = 2131099648;

    public static final int paragraphBackground = 2131099649;
}
