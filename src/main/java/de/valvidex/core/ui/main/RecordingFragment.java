package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.valvidex.render.LayoutIds;

/**
 * Shown while the ident's video is being recorded; the screens ignore back while it is visible.
 */
public class RecordingFragment extends Fragment {

    /**
     * The recording fragment added to the screen, or null.
     */
    public static RecordingFragment find(FragmentActivity activity) {
        return (RecordingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RecordingFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentRecording, container, false);
    }
}
