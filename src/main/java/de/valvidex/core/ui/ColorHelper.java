package de.valvidex.core.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Window;

import de.valvidex.core.util.AppConfig;

import java.util.Map;

/**
 * The SDK's colours: each {@link ColorToken} takes the session's colour of the same name when the
 * session gives one, else the colour of its fallback token, else its own default.
 */
public final class ColorHelper {

    /**
     * Named colours of the SDK screens. A token with a fallback follows that token's colour until
     * the session names a colour for it.
     */
    public enum ColorToken {
        PRIMARY(0xFF1E5AA8, null),
        PRIMARY_BUTTON(0xFF1E5AA8, PRIMARY),
        PRIMARY_BUTTON_TEXT(0xFFFFFFFF, null),
        TEXT(0xFF1A1A1A, null),
        PRIMARY_HEADER(0xFF1A1A1A, TEXT),
        WHITE(0xFFFFFFFF, null),
        SECONDARY_BUTTON(0xFFFFFFFF, WHITE),
        SECONDARY_BUTTON_TEXT(0xFF1E5AA8, PRIMARY),
        GRAY_1(0xFF8C8C8C, null),
        GRAY_2(0xFFB3B3B3, null),
        BUTTON_GREY(0xFF5F6368, null),
        ERROR_TEXT_COLOR(0xFFD32F2F, null),
        INFO_TEXT_COLOR(0xFF1976D2, null),
        WARNING_TEXT_COLOR(0xFFF57C00, null),
        SUCCESS_COLOR(0xFF2E7D32, null),
        IDCARD_BORDER_NORMAL(0xFFFFFFFF, WHITE),
        TF_DISTANCE_OPTIMAL(0xFF2E7D32, SUCCESS_COLOR),
        TF_DISTANCE_NEAR(0xFFF9A825, WARNING_TEXT_COLOR),
        TF_DISTANCE_FAR(0xFFD32F2F, ERROR_TEXT_COLOR);

        public final int defaultColor;
        public final ColorToken fallback;

        ColorToken(int defaultColor, ColorToken fallback) {
            this.defaultColor = defaultColor;
            this.fallback = fallback;
        }
    }

    private ColorHelper() {
    }

    /**
     * The colour of a token as an ARGB int.
     */
    public static int getColor(ColorToken token) {
        Integer sessionColor = sessionColor(token.name());
        if (sessionColor != null) {
            return sessionColor;
        }
        if (token.fallback != null) {
            return getColor(token.fallback);
        }
        return token.defaultColor;
    }

    /**
     * The session's colour for a token name ("#RRGGBB" or "#AARRGGBB"); null when the session has
     * none or the text is no colour.
     */
    private static Integer sessionColor(String name) {
        Map<String, String> colors = AppConfig.getInstance().colors;
        String value = colors == null ? null : colors.get(name);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Colours the activity's window: status bar and navigation bar.
     */
    public static void applyTheme(Activity activity) {
        setStatusBarColor(activity);
        activity.getWindow().setNavigationBarColor(getColor(ColorToken.WHITE));
    }

    /**
     * Gives the status bar the primary colour.
     */
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(getColor(ColorToken.PRIMARY));
    }

    /**
     * Sets the colour a paint draws with; a null paint is left alone.
     */
    public static void applyColor(Paint paint, int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }
}
