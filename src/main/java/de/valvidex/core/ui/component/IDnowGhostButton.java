/*
 * Builds the outlined secondary button in code. It has a fill in the secondary button colour, plus
 * a one-dp outline and text that share one colour list, so both turn grey together while disabled.
 * It also uses a bold font.
 */
package de.valvidex.core.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.util.IDnowCommonUtils;

/**
 * The SDK's secondary button: the secondary button colour with an outline and text in the
 * secondary button text colour, grey while disabled.
 */
public class IDnowGhostButton extends AppCompatButton {

    public IDnowGhostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ColorStateList picks the first entry whose states match. The disabled entry must come
        // before the empty set, which matches every state; if they were swapped, the grey would
        // never show.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}};
        ColorStateList lineColors = new ColorStateList(states, new int[]{
                ColorHelper.getColor(ColorHelper.ColorToken.BUTTON_GREY),
                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON_TEXT)});
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON));
        background.setStroke(IDnowCommonUtils.dpToPx(context, 1), lineColors);
        setBackground(background);
        setTextColor(lineColors);
        IDnowCommonUtils.setFont(context, this, "bold");
    }
}
