package de.valvidex.render;

// Activity transition animation ids (res/anim).
public final class TransitionIds {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its anim resource in res/values/public.xml. Recompile readers after changing one.
     */
    public static final int enterAnim = 2130837504;

    public static final int exitAnim = 2130837505;
}
