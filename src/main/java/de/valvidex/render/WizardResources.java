package de.valvidex.render;

// Resources handed to the bank-transfer wizard.
public final class WizardResources {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its drawable resource in res/values/public.xml. Recompile readers after changing one.
     */
    public static final int resourceId = 2131230720;
}
