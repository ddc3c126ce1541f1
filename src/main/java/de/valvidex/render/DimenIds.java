package de.valvidex.render;

// Dimension resource ids.
public final class DimenIds {

    /**
     * Literal static final ints are compile-time constants, so javac copies this value into every
     * class that reads it. Recompile those classes after changing it.
     */
    public static final int dimenIdA = 2131165367;

    public static final int dimenIdB = 2131165377;

    public static final int dimenIdC = 2131165378;

    public static final int dimenIdD = 2131165838;

    /** Insets applied to the detected document bounds; pinned in res/values/public.xml. */
    public static final int tfHorizontalInset = 2131165839;

    public static final int tfVerticalInset = 2131165840;
}
