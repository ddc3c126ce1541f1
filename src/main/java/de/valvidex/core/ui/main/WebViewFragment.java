/*
 * Shows the URL from the 'uri' argument in a WebView with a loading overlay and a close button.
 * onCreateView binds the views, installs LoadingWebClient and wires the close button to remove
 * this fragment from the host activity. onActivityCreated then configures the WebView, logs an
 * analytics event for known documents and loads the page. URLs ending in .pdf are routed through
 * the bundled pdfviewer.html asset instead of being loaded directly.
 */
package de.valvidex.core.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.dto.AppSession;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

public class WebViewFragment extends Fragment {
    public static String logTag = WebViewFragment.class.getSimpleName();
    public WebView webView;
    public String url;

    public ConstraintLayout loadingLayout;
    public LottieAnimationView loadingAnimation;

    public WebViewFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a non-null 'uri', because the equals and endsWith checks below
        // dereference it.
        url = getArguments().getString("uri");

        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Zoom works through gestures, while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);

        // analytic
        if (url.equals(AppSession.getInstance().termsAndConditionsUrl))
            AnalyticsLogger.logEvent("Terms and Conditions Link");
        else if (url.equals(AppSession.getInstance().privacyPolicyUrl))
            AnalyticsLogger.logEvent("Privacy Policy link");
        else if (url.endsWith("qes_contract.pdf"))
            AnalyticsLogger.logEvent("Signature Contract clicked");
        else if (url.endsWith("qes_sign_doc.pdf"))
            AnalyticsLogger.logEvent("Documents clicked");
        else if (url.endsWith("qes_my_data_doc.pdf"))
            AnalyticsLogger.logEvent("My data clicked");

        if (url.endsWith(".pdf")) {
            webView.loadUrl(new StringBuilder("file:///android_asset/pdfviewer.html?")
                    .append(url)
                    .toString());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentWebView, container, false);
        // The activity is captured once here and only cast to BaseIDnowActivity when the close
        // button is clicked.
        final Activity hostActivity = getActivity();
        webView = view.findViewById(ViewIds.webView);
        webView.setWebViewClient(new LoadingWebClient());

        loadingLayout = view.findViewById(ViewIds.webViewLoadingLayout);
        loadingAnimation = view.findViewById(ViewIds.webViewLoadingAnimation);
        // Stays hidden until LoadingWebClient sees a page start.
        loadingLayout.setVisibility(View.GONE);

        final LottieAnimationView closeButton = view.findViewById(ViewIds.webViewCloseButton);
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.close);
        AnimationHelper.setLayerColor(closeButton, "disabledState", ColorHelper.getColor(ColorHelper.ColorToken.BUTTON_GREY));
        closeButton.setContentDescription(Strings.get("idnow.platform.label.close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               BaseIDnowActivity activity =
                                                       (BaseIDnowActivity) hostActivity;
                                               FragmentNavigator.removeFragment(activity, WebViewFragment.class);
                                           }
                                       }
        );

        return view;
    }

    /**
     * A non-static inner class so it can reach the fragment's loading views. Every page start
     * shows the overlay and reloads its animation, and every page finish hides it again.
     */
    public class LoadingWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationHelper.loadAnimation(loadingAnimation, "animation_loading.json", AnimationIds.loading);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }
    }
}
