/*
 * Shows a title, a message and one button inside a plain Fragment, with the button's click passed
 * to a host callback. newInstance packs the three texts into the argument bundle, and onCreate
 * copies them into the public fields. onCreateView inflates the layout, and onViewCreated writes
 * those fields into the views and wires the button. The callback is found in onAttach: the host
 * activity if it implements OnAlertButtonListener, otherwise the parent fragment.
 */
package de.valvidex.core.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * A custom fragment which shows the alerts/ dialogs
 */
public class AlertDialogFragment extends Fragment {
    public String title;
    public String message;
    public OnAlertButtonListener listener;
    public String buttonText;

    /**
     * Creates the fragment with its texts as arguments
     *
     * @param title       - Title of the Alert Dialog
     * @param message     - Message of the Alert Dialog
     * @param buttonTitle - Text of the Alert Dialog's button
     * @return - the new fragment holding the texts in its arguments
     */
    public static AlertDialogFragment newInstance(String title, String message, String buttonTitle) {

        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate, or the fields stay null.
        args.putString("alert_title", title);
        args.putString("alert_message", message);
        args.putString("button_text", buttonTitle);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;

    }

    /**
     * If neither the activity nor the parent fragment implemented the interface, listener is null
     * and the click does nothing.
     */
    private void onButtonClick(View v) {
        if (this.listener != null) {
            this.listener.onAction();
        }
    }

    public interface OnAlertButtonListener {
        void onAction();
    }

    public final void bindViews(View root) {
        ((TextView) root.findViewById(ViewIds.alertTitle)).setText(this.title);
        ((TextView) root.findViewById(ViewIds.alertMessage)).setText(this.message);
        ((TextView) root.findViewById(ViewIds.alertButton)).setText(this.buttonText);

        root.findViewById(ViewIds.alertButton).setOnClickListener(view -> onButtonClick(view));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAlertButtonListener) {
            this.listener = (OnAlertButtonListener) context;
        } else if (getParentFragment() instanceof OnAlertButtonListener) {
            // The parent fragment is only checked when the context itself does not implement the
            // interface, so the activity takes precedence.
            this.listener =(OnAlertButtonListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null, and TextView.setText(null) in bindViews shows
        // empty text.
        if (getArguments() != null) {
            this.title = getArguments().getString("alert_title");
            this.message = getArguments().getString("alert_message");
            this.buttonText = getArguments().getString("button_text");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragmentAlertDialog, container, false);
    }
}
