package de.valvidex.core.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.main.WebViewFragment;
import de.valvidex.render.ViewIds;

/**
 * Keeps the ident's result code and opens links of the SDK screens in the SDK's web view.
 */
public final class ResultStore {

    static final String PREFERENCES = "de.valvidex.core.result";
    static final String KEY_RESULT_CODE = "result_code";

    private ResultStore() {
    }

    /**
     * Stores the ident's result code in the app's preferences, replacing an earlier one.
     */
    public static void save(Context context, String resultCode) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_RESULT_CODE, resultCode)
                .apply();
    }

    /**
     * Shows the URL in a WebViewFragment (argument "uri") in the screen's fragment container, on top
     * of what the screen shows. Does nothing for a screen that is no SDK screen or has no container.
     */
    public static void openLink(FragmentActivity activity, String url) {
        if (!(activity instanceof BaseIDnowActivity) || url == null) {
            return;
        }
        int containerId = containerOf(activity);
        if (containerId == 0) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("uri", url);
        FragmentNavigator.showFragment((BaseIDnowActivity) activity, containerId, WebViewFragment.class, args, true, 0, 0);
    }

    /**
     * The id of the screen's one fragment container, 0 when it has none.
     */
    private static int containerOf(FragmentActivity activity) {
        int[] containerIds = {ViewIds.fragmentContainer, ViewIds.nameConfirmingContainer, ViewIds.termsContainer};
        for (int containerId : containerIds) {
            if (activity.findViewById(containerId) != null) {
                return containerId;
            }
        }
        return 0;
    }
}
