package de.valvidex.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.store.FontCache;
import de.valvidex.core.ui.ColorHelper;

/**
 * Small helpers shared by the SDK screens: fonts, texts, button style, sizes, network and
 * permissions.
 */
public final class IDnowCommonUtils {

    /**
     * Told when a cancellation has to end the ident, e.g. for too few documents.
     */
    public interface CancellationCallback {
        void onDocumentCountInsufficient();
    }

    /**
     * Permissions the ident needs before the main screen starts.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private IDnowCommonUtils() {
    }

    /**
     * Gives the view the font of that name (a downloaded one first, else the bundled one); with
     * neither, the view keeps its font.
     */
    public static void setFont(Context context, TextView view, String fontName) {
        if (context == null || view == null) {
            return;
        }
        Typeface typeface = FontCache.loadTypeface(context, fontName);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Shows the session's text for the key (the fallback when it has none) in the TextView of that
     * id under root, in the text colour and the named font.
     */
    public static void showText(View root, int id, String key, String fallback, String fontName) {
        TextView view = root.findViewById(id);
        view.setText(Strings.getOrDefault(key, fallback));
        view.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        setFont(root.getContext(), view, fontName);
    }

    /**
     * Styles a primary button: the primary button colour (grey while disabled), its text colour,
     * the configured corner radius and the bold font.
     */
    public static void applyButtonStyle(Context context, Button button) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{ColorHelper.getColor(ColorHelper.ColorToken.BUTTON_GREY),
                        ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY_BUTTON)}));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                AppConfig.getInstance().borderButtonRadius, context.getResources().getDisplayMetrics()));
        button.setBackground(background);
        button.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY_BUTTON_TEXT));
        setFont(context, button, "bold");
    }

    /**
     * Converts density-independent pixels to pixels for the context's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The screen's long side divided by its short side, e.g. 2400 x 1080 gives about 2.22.
     */
    public static double getAspectRatio(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (shortSide == 0) {
            return 0;
        }
        return (double) longSide / shortSide;
    }

    /**
     * True for documents larger than an ID card.
     */
    public static boolean isLargeDocument(DocumentType type) {
        return type == DocumentType.PASSPORT;
    }

    /**
     * True when the device reports a connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when every required permission is granted and a network is connected.
     */
    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return isNetworkAvailable(context);
    }
}
