package de.valvidex.core.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.valvidex.core.util.IDnowCommonUtils;

/**
 * The SDK's main call-to-action button: filled in the primary button colour, grey while disabled.
 */
public class IDnowPrimaryButton extends AppCompatButton {

    public IDnowPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        IDnowCommonUtils.applyButtonStyle(context, this);
    }
}
