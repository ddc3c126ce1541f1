package de.valvidex.core.ui;

import android.os.Bundle;

import androidx.fragment.app.h0;
import androidx.fragment.app.s0;

/**
 * Shows or removes fragments tagged with their class's simple name.
 */
public class FragmentNavigator {
    /**
     * Reuses an existing fragment with the same tag instead of creating another.
     */
    public static void showFragment(BaseIDnowActivity activity, int viewId, Class<? extends androidx.fragment.app.p> clazz, final Bundle argsBundle, final boolean addToBackStack, int enterAnimation, int exitAnimation) {
        h0 fragmentManager = activity.getSupportFragmentManager();
        s0 transaction = fragmentManager.t();

        String tag = clazz.getSimpleName();
        androidx.fragment.app.p fragment = fragmentManager.p0(tag);

        if (fragment == null) {

            // Animations apply only when both ids are positive.
            if (enterAnimation > 0 && exitAnimation > 0) {
                transaction.r(enterAnimation, exitAnimation);
            }

            try {
                // Needs a public no-argument constructor; any failure is rethrown unchecked.
                fragment = clazz.newInstance();

                if (argsBundle != null) {
                    fragment.setArguments(argsBundle);
                }

                if (addToBackStack) {
                    transaction.c(viewId, fragment, tag)
                            .g(tag)
                            .i();
                } else {
                    transaction.q(viewId, fragment, tag)
                            .i();
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else {
            // Arguments of an existing fragment are replaced in place; if it has none, the new
            // bundle is not attached.
            if (argsBundle != null) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(argsBundle);
                }
            } else if (fragment.getArguments() != null) {
                // A null argsBundle clears the existing arguments.
                fragment.getArguments().clear();
            }

            if (addToBackStack) {
                transaction.o(fragment)
                        .v(0)
                        .k();
                if (enterAnimation > 0 && exitAnimation > 0) {
                    transaction.r(enterAnimation, exitAnimation);
                }
                transaction.c(viewId, fragment, tag)
                        .v(4099)
                        .i();
            } else {
                if (enterAnimation > 0 && exitAnimation > 0) {
                    transaction.r(enterAnimation, exitAnimation);
                }
                transaction
                        .q(viewId, fragment, tag)
                        .v(4099)
                        .i();
            }
        }
    }

    /**
     * Does nothing when no fragment carries the class's tag.
     */
    public static void removeFragment(BaseIDnowActivity activity, Class<? extends androidx.fragment.app.p> clazz) {
        String tag = clazz.getSimpleName();
        h0 fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.p fragment = fragmentManager.p0(tag);
        if (fragment != null) {
            fragmentManager.t().o(fragment).i();
        }
    }
}
