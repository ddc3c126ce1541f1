package de.valvidex.core.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posts a ScrollToTopTask to the UI thread once the list can no longer scroll down
 */
public class BottomScrollListener extends RecyclerView.OnScrollListener {

    public final IntroController fragment;

    public BottomScrollListener(IntroController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A positive direction checks downward scrolling. This fires on every scroll state change
        // that happens while the list is at the bottom.
        if (!recyclerView.canScrollVertically(View.FOCUS_DOWN)) {
            // getActivity() is null once the fragment is detached; in that case nothing is posted.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ScrollToTopTask(fragment, true));
            }
        }
    }

}
