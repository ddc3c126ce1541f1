package de.valvidex.render;

// Lottie animation resource ids (res/raw).
public final class AnimationIds {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its raw resource in res/values/public.xml. Recompile readers after changing one.
     * The file is res/raw/ plus the snake case of the field name, e.g. animationCheckbox is
     * res/raw/animation_checkbox.json.
     */
    public static final int animation_checkmark = 2131820545;

    public static final int animation_close = 2131820546;

    public static final int animation_flashlight = 2131820547;

    public static final int animation_id_back = 2131820548;

    public static final int animation_id_back_large = 2131820549;

    public static final int animation_id_front = 2131820550;

    public static final int animation_loading = 2131820551;

    public static final int animation_security_features = 2131820552;

    public static final int animationCheckbox = 2131820544;

    public static final int arrowLeft = 2131820553;

    public static final int arrowRight = 2131820554;

    public static final int capture = 2131820555;

    public static final int checkboxAnimation = 2131820556;

    public static final int checkmark = 2131820557;

    public static final int close = 2131820558;

    public static final int closeAnimation = 2131820559;

    public static final int finished = 2131820560;

    public static final int livenessDot = 2131820561;

    public static final int livenessInstruction = 2131820562;

    public static final int loading = 2131820563;

    public static final int selfie = 2131820564;

    public static final int stopSign = 2131820565;
}
