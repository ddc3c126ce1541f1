package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A button drawn by a Lottie animation; disabled it is dimmed and takes no taps.
 */
public class IDnowLottieImageButton extends LottieAnimationView {

    private static final float DISABLED_ALPHA = 0.4f;

    public IDnowLottieImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes taps again and shows at full strength.
     */
    public void enableButton() {
        setEnabled(true);
        setAlpha(1f);
    }

    /**
     * Ignores taps and shows dimmed.
     */
    public void disableButton() {
        setEnabled(false);
        setAlpha(DISABLED_ALPHA);
    }
}
