/*
 * Drives the liveness head-turn instructions from an animation's float value scaled by 100 into a
 * whole percent. As progress rises, the screen shows a right arrow with a right-turn message, then
 * a right stop sign, then a left arrow with a left-turn message, then a stop sign. Outside these
 * bands both the arrow and the stop sign are hidden.
 */
package de.valvidex.core.ui.main;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;

public class InstructionAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final VerificationStepFragment fragment;

    public InstructionAnimationListener(VerificationStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast truncates rather than rounds: 0.299 becomes 29, which still falls in the first
        // band.
        int percent = (int) ((float) animation.getAnimatedValue() * 100);

        // The arrow animation is only loaded when the arrow is not yet visible, so later frames in
        // the same band do not reload it.
        if (percent < 30) {
            ImageView arrow = fragment.arrowAnimation;
            if (arrow != null && arrow.getVisibility() != View.VISIBLE) {
                AnimationHelper.loadAnimationWithFallback(fragment.arrowAnimation, "animation_arrow_right.json", "arrow_right.json", AnimationIds.arrowRight);
                fragment.arrowAnimation.setVisibility(View.VISIBLE);
            }
            fragment.messageText.setText(Strings.get("idnow.platform.liveness.v4.instruction.right.message"));
        } else if (percent < 40) {
            VerificationStepFragment.showStopSignRight(fragment);
        } else if (percent > 50 && percent <= 80) {
            ImageView arrow = fragment.arrowAnimation;
            if (arrow != null && arrow.getVisibility() != View.VISIBLE) {
                AnimationHelper.loadAnimationWithFallback(fragment.arrowAnimation, "animation_arrow_left.json", "arrow_left.json", AnimationIds.arrowLeft);
                fragment.arrowAnimation.setVisibility(View.VISIBLE);
            }
            fragment.messageText.setText(Strings.get("idnow.platform.liveness.v4.instruction.left.message"));
            fragment.stopSignLayout.setVisibility(View.INVISIBLE);
        } else if (percent > 80 && percent < 90) {
            VerificationStepFragment.showStopSign(fragment);
        } else {
            fragment.arrowAnimation.setVisibility(View.INVISIBLE);
            fragment.stopSignLayout.setVisibility(View.INVISIBLE);
        }
    }
}
