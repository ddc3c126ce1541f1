package de.valvidex.core.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.emirates.IDnowEmiratesNfcActivity;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Shown when NFC is switched off: asks the user to switch it on and opens the NFC settings.
 * Back from the settings, the NFC screen checks again and starts reading.
 */
public class NfcDisabledFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentNfcDisabled, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(ViewIds.titleText);
        TextView messageView = view.findViewById(ViewIds.messageText);
        IDnowPrimaryButton settingsButton = view.findViewById(ViewIds.primaryButton);
        IDnowCommonUtils.setFont(getContext(), titleView, "medium");
        IDnowCommonUtils.setFont(getContext(), messageView, "regular");
        titleView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.disabledScreen.title", "NFC is switched off"));
        messageView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.disabledScreen.message", "Switch on NFC in your phone's settings to read your identity document."));
        settingsButton.setText(Strings.getOrDefault("idnow.platform.nfc.uae.disabledScreen.settingsButton", "Open settings"));
        settingsButton.setOnClickListener(this::openNfcSettings);
    }

    /**
     * The NFC screen runs its check once more when it resumes after the settings.
     */
    private void openNfcSettings(View view) {
        if (getActivity() instanceof IDnowEmiratesNfcActivity) {
            ((IDnowEmiratesNfcActivity) getActivity()).pendingStart = true;
        }
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
