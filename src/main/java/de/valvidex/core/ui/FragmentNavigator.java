/*
 * Shows fragments in an activity's container and removes them, using each fragment class's simple
 * name as its tag. showFragment creates and adds a new instance when none is found under that tag.
 * Otherwise it reuses the existing instance, updates its arguments, and either re-adds it in two
 * transactions or replaces the container's content with it.
 */
package de.valvidex.core.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {
    public static void showFragment(BaseIDnowActivity activity, int viewId, Class<? extends Fragment> clazz, final Bundle argsBundle, final boolean addToBackStack, int enterAnimation, int exitAnimation) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        String tag = clazz.getSimpleName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {

            // Custom animations apply only when both ids are positive, so passing 0 for either one
            // disables animation.
            if (enterAnimation > 0 && exitAnimation > 0) {
                transaction.setCustomAnimations(enterAnimation, exitAnimation);
            }

            try {
                // newInstance needs a public no-argument constructor. Any failure, reflective or
                // from the transaction, is rethrown as a RuntimeException.
                fragment = clazz.newInstance();

                if (argsBundle != null) {
                    fragment.setArguments(argsBundle);
                }

                // With addToBackStack the fragment is added over the container's content, and back
                // pops it. Otherwise it replaces whatever the container holds, and the transaction
                // is not recorded on the back stack.
                if (addToBackStack) {
                    transaction.add(viewId, fragment, tag)
                            .addToBackStack(tag)
                            .commit();
                } else {
                    transaction.replace(viewId, fragment, tag)
                            .commit();
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        } else {
            if (argsBundle != null) {
                // New arguments reach a reused fragment only when it already has a bundle, whose
                // contents are cleared and overwritten. A reused fragment without a bundle keeps
                // none.
                if (fragment.getArguments() != null) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(argsBundle);
                }
            } else if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
            }

            if (addToBackStack) {
                transaction.remove(fragment)
                        .setTransition(FragmentTransaction.TRANSIT_NONE)
                        .disallowAddToBackStack()
                        .commit();
                // Removed in a transaction of its own: removed and added in one, its view stays as it was.
                transaction = fragmentManager.beginTransaction();
                if (enterAnimation > 0 && exitAnimation > 0) {
                    transaction.setCustomAnimations(enterAnimation, exitAnimation);
                }
                transaction.add(viewId, fragment, tag)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            } else {
                if (enterAnimation > 0 && exitAnimation > 0) {
                    transaction.setCustomAnimations(enterAnimation, exitAnimation);
                }
                transaction
                        .replace(viewId, fragment, tag)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            }
        }
    }

    public static void removeFragment(BaseIDnowActivity activity, Class<? extends Fragment> clazz) {
        String tag = clazz.getSimpleName();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }
}
