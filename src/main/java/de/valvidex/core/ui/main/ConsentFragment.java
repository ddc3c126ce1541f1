package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Asks the user to confirm ending the ident. Yes and no both go to the {@link #cancelHandler}
 * with the cancel reason the fragment was opened with; the screen decides what follows.
 */
public class ConsentFragment extends Fragment {

    /**
     * Gets the user's answer: accepted is true for yes, false for no.
     */
    public interface ConsentListener {
        void onConsent(Boolean accepted, String cancelReason);
    }

    static final String ARG_CANCEL_REASON = "cancel_reason";

    public ConsentListener cancelHandler;

    /**
     * Opens the fragment in the screen's default container.
     */
    public static void show(BaseIDnowActivity activity, String cancelReason) {
        show(activity, ViewIds.fragmentContainer, cancelReason);
    }

    /**
     * Opens the fragment in the given container, carrying the cancel reason.
     */
    public static void show(BaseIDnowActivity activity, int containerId, String cancelReason) {
        Bundle args = new Bundle();
        args.putString(ARG_CANCEL_REASON, cancelReason);
        FragmentNavigator.showFragment(activity, containerId, ConsentFragment.class, args, true, 0, 0);
    }

    private String getCancelReason() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_CANCEL_REASON, "") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentConsent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IDnowCommonUtils.showText(view, ViewIds.consentDialogTitle, "idnow.platform.cancel.title",
                "Cancel identification?", "bold");
        IDnowCommonUtils.showText(view, ViewIds.consentDialogMessage, "idnow.platform.cancel.message",
                "Do you really want to cancel the identification?", "regular");

        TextView yesButton = view.findViewById(ViewIds.consentYesButton);
        yesButton.setText(Strings.getOrDefault("idnow.platform.cancel.yesButton", "Yes, cancel"));
        yesButton.setOnClickListener(v -> answer(true));

        TextView noButton = view.findViewById(ViewIds.consentNoButton);
        noButton.setText(Strings.getOrDefault("idnow.platform.cancel.noButton", "No, continue"));
        noButton.setOnClickListener(v -> answer(false));
    }

    private void answer(boolean accepted) {
        if (cancelHandler != null) {
            cancelHandler.onConsent(accepted, getCancelReason());
        }
    }
}
