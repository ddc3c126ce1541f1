/*
 * Attached to a FinishFragment's animation, this fills the fragment's title, subtitle, detail and
 * footer views when the animation starts. Those four view fields must therefore be set before the
 * animation begins. Detail and footer fall back to empty text when their keys have no value.
 */
package de.valvidex.core.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import de.valvidex.core.util.Strings;

/**
 * Fills the texts of the {@link FinishFragment} when its finish animation starts playing.
 */
public class FinishAnimationListener extends AnimatorListenerAdapter {

    public final FinishFragment fragment;

    public FinishAnimationListener(FinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.titleView.setText(Strings.getOrDefault("idnow.platform.finished.v3.title", "Thank you"));
        fragment.subtitleView.setText(Strings.getOrDefault("idnow.platform.finished.v3.subtitle", "Identification completed"));
        fragment.detailView.setText(Strings.getOrDefault("idnow.platform.finished.v3.message", ""));
        fragment.footerView.setText(Strings.getOrDefault("idnow.platform.finished.v3.footer", ""));
    }
}
