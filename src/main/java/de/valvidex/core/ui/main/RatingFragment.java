/*
 * Rating prompt. setupViews loads the rating settings from AppConfig, fills in the title, message
 * and two buttons, and wires the buttons. Rate now opens either a store page or a service URL,
 * depending on the configured type. No thanks, an unmatched configuration or a failed launch
 * closes the fragment and reports a negative result to the host IDnowActivity.
 */
package de.valvidex.core.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/*
 * Step:    RatingFragment
 * Description: Fragment of rating screen
 */
public class RatingFragment extends Fragment {

    public String appStoreId;
    public String ratingType;
    public String serviceUrl;
    public String packageName;


    public static final int DEFAULT_CODE = 0;

    public RatingFragment() {
    }

    /**
     * The store page opens only for type APP when the configured store id equals this app's
     * package name, ignoring case. Type SERVICE needs a non-empty service URL. Anything else ends
     * as a declined rating.
     */
    private void rateNow(View view) {
        if (ratingType.equalsIgnoreCase("APP") && packageName.equalsIgnoreCase(appStoreId)) {
            try {
                requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                finishRating(true);
            } catch (Exception e) {
                AnalyticsLogger.logEvent("Open Rating Error" + e.getMessage());
                finishRating(false);
            }
        } else if (ratingType.equalsIgnoreCase("SERVICE") && !TextUtils.isEmpty(serviceUrl)) {
            try {
                requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl)));
                finishRating(true);
            } catch (Exception e) {
                AnalyticsLogger.logEvent("Open Rating Error" + e.getMessage());
                finishRating(false);
            }
        } else
            finishRating(false);
    }

    /**
     * The fragment is removed in every case, but only a false result is passed to onRatingResult;
     * a successful launch reports nothing here. The host must be an IDnowActivity.
     */
    public final void finishRating(final boolean result) {
        // go back
        IDnowActivity activity = (IDnowActivity) requireActivity();
        FragmentNavigator.removeFragment(activity, RatingFragment.class);

        // set result
        if (!result)
            activity.onRatingResult(false);
    }

    public final void setupViews(View view) {
        // rateNow compares this package name against the configured store id.
        packageName = requireActivity().getApplicationContext().getPackageName();

        // The defaults are an empty store id, type APP and an empty service URL, so rateNow always
        // works with non-null strings.
        appStoreId = TextUtils.isEmpty(AppConfig.ratingAppId) ? "" : AppConfig.ratingAppId;
        String type = AppConfig.getInstance().ratingType;
        ratingType = type == null ? "APP" : type;
        String url = AppConfig.getInstance().ratingServiceUrl;
        serviceUrl = url != null ? url : "";

        TextView title = view.findViewById(ViewIds.ratingTitle);
        title.setText(Strings.get("idnow.platform.rating.title"));
        title.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY_HEADER));
        TextView subtitle = view.findViewById(ViewIds.ratingSubtitle);
        subtitle.setText(Strings.get("idnow.platform.rating.message"));
        subtitle.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.GRAY_1));
        TextView dismiss = view.findViewById(ViewIds.ratingDismissButton);
        dismiss.setText(Strings.get("idnow.platform.rating.button.nothanks"));
        dismiss.setOnClickListener(this::onSkipClick);
        TextView rate = view.findViewById(ViewIds.ratingRateButton);
        rate.setText(Strings.get("idnow.platform.rating.button.ratenow"));
        rate.setOnClickListener(this::rateNow);
        IDnowCommonUtils.setFont(getContext(), title, "regular");
        IDnowCommonUtils.setFont(getContext(), subtitle, "regular");
        IDnowCommonUtils.setFont(getContext(), rate, "regular");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentRating, container, false);

        setupViews(view);

        return view;
    }

    private void onSkipClick(View view) {
        finishRating(false);
    }
}
