package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The torch control of the document steps, drawn by a Lottie animation: off shows its first frame,
 * on its last.
 */
public class IDnowLottieFlashLight extends LottieAnimationView {

    private boolean flashOn;

    public IDnowLottieFlashLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void showFlashOn() {
        flashOn = true;
        setProgress(1f);
    }

    public void showFlashOff() {
        flashOn = false;
        setProgress(0f);
    }

    /**
     * Taps on the control go to the given listener.
     */
    public void setFlashLightOnClick(View.OnClickListener listener) {
        setClickable(true);
        setOnClickListener(listener);
    }
}
