package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.util.Strings;

/**
 * A checkbox drawn by a Lottie animation: unchecked shows its first frame, checked its last. A tap
 * toggles it and tells the {@link CheckedChangeListener}.
 */
public class IDnowLottieCheckBox extends LottieAnimationView {

    /**
     * Told whenever the box changes between checked and unchecked.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(IDnowLottieCheckBox checkBox, boolean isChecked);
    }

    private boolean checked;
    private CheckedChangeListener checkedChangeListener;

    public IDnowLottieCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> toggle());
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Shows the state's frame; a change of state updates the description and tells the listener.
     */
    public void setChecked(boolean checked) {
        setProgress(checked ? 1f : 0f);
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setContentDescription(Strings.get(checked
                ? "idnow.platform.label.checkbox.checked"
                : "idnow.platform.label.checkbox.unchecked"));
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Checks an unchecked box and unchecks a checked one.
     */
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
