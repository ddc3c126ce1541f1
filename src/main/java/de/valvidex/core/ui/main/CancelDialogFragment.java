/*
 * Shows a confirm-or-continue dialog over the ident. showIn adds it to a container, and find looks
 * it up by its simple class name as tag. Confirm only reports CANCEL_REASON to the listener and
 * leaves the dialog on screen. Dismiss first removes the fragment through FragmentNavigator and
 * then calls onDismiss. Both paths do nothing toward the listener when none is set, so the host
 * must assign it after adding the fragment.
 */
package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * The cancel dialog: confirm ends the ident through the {@link #listener} with
 * {@link #CANCEL_REASON}; dismiss closes the dialog and tells the listener.
 */
public class CancelDialogFragment extends Fragment {

    /**
     * Told when the user confirms the cancellation or dismisses the dialog.
     */
    public interface CancelListener {
        void onCancel(String reason);

        void onDismiss();
    }

    /**
     * The reason a confirmed cancel dialog ends the ident with.
     */
    public static final String CANCEL_REASON = "USER_CANCELLATION";

    /**
     * Not saved with the fragment; a fragment recreated by the system has none until the host sets
     * it again.
     */
    public CancelListener listener;

    /**
     * Opens the dialog in the given container of the screen.
     */
    public static void showIn(BaseIDnowActivity activity, int containerId) {
        // No arguments are needed, since the dialog's texts and reason are fixed.
        FragmentNavigator.showFragment(activity, containerId, CancelDialogFragment.class, null, true, 0, 0);
    }

    /**
     * The dialog added to the screen, or null.
     */
    public static CancelDialogFragment find(FragmentActivity activity) {
        // Returns null when no dialog with this tag is added, for example before showIn or after
        // dismiss.
        return (CancelDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CancelDialogFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentCancelDialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IDnowCommonUtils.showText(view, ViewIds.cancelDialogTitle, "idnow.platform.cancelDialog.title",
                "Cancel identification", "bold");
        IDnowCommonUtils.showText(view, ViewIds.cancelDialogMessage, "idnow.platform.cancelDialog.message",
                "Are you sure you want to cancel? Your progress will be lost.", "regular");

        TextView confirmButton = view.findViewById(ViewIds.cancelConfirmButton);
        confirmButton.setText(Strings.getOrDefault("idnow.platform.cancelDialog.confirmButton", "Cancel identification"));
        confirmButton.setOnClickListener(v -> onConfirm());

        TextView dismissButton = view.findViewById(ViewIds.cancelDismissButton);
        dismissButton.setText(Strings.getOrDefault("idnow.platform.cancelDialog.dismissButton", "Continue identification"));
        dismissButton.setOnClickListener(v -> onDismissClicked());
    }

    /**
     * The dialog stays on screen; removing it or ending the ident is left to the listener.
     */
    private void onConfirm() {
        if (listener != null) {
            listener.onCancel(CANCEL_REASON);
        }
    }

    private void onDismissClicked() {
        FragmentActivity activity = getActivity();
        // Also false when the fragment is detached and getActivity returns null; removal is then
        // skipped, but the listener is still told.
        if (activity instanceof BaseIDnowActivity) {
            FragmentNavigator.removeFragment((BaseIDnowActivity) activity, CancelDialogFragment.class);
        }
        // Removal comes before the callback, so the listener already sees the dialog gone.
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
