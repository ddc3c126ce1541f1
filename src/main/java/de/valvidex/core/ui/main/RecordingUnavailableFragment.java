/*
 * Offers a single way out when recording cannot happen. onViewCreated fills title and message
 * through showText and labels the button with the shared close text. A tap returns the host to its
 * root fragment in the main fragment container. If the host is not a BaseIDnowActivity, or the
 * fragment is detached so getActivity is null, the tap does nothing.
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
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Shown instead of the consent form when the ident must be recorded on video but the device has no
 * video source (argument "fragment_type" 0). Its button leaves the way close does on the screen.
 */
public class RecordingUnavailableFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentRecordingUnavailable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IDnowCommonUtils.showText(view, ViewIds.recordingUnavailableTitle, "idnow.platform.recording.unavailable.title",
                "Video recording not available", "bold");
        IDnowCommonUtils.showText(view, ViewIds.recordingUnavailableMessage, "idnow.platform.recording.unavailable.message",
                "This identification has to be recorded on video, but this device has no camera to record with.", "regular");

        TextView closeButton = view.findViewById(ViewIds.recordingUnavailableCloseButton);
        // Reuses the generic close label key, so this button reads the same as close buttons
        // elsewhere.
        closeButton.setText(Strings.getOrDefault("idnow.platform.label.close", "Close"));
        closeButton.setOnClickListener(v -> onCloseClicked());
    }

    private void onCloseClicked() {
        FragmentActivity activity = getActivity();
        // The instanceof check also covers a null activity after detach.
        if (activity instanceof BaseIDnowActivity) {
            BaseIDnowActivity screen = (BaseIDnowActivity) activity;
            // The screen passes itself as the activity argument along with the container the root
            // fragment opens in.
            screen.openRootFragment(screen, ViewIds.fragmentContainer);
        }
    }
}
