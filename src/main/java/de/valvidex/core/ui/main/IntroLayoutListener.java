package de.valvidex.core.ui.main;

import android.view.View;

import de.valvidex.core.data.rest.IDnowIntroItemData;
import de.valvidex.core.dto.AppSession;

import java.util.Collections;
import java.util.List;

/**
 * Starts the intro sequence the first time the observed view gets a non-zero height.
 */
public class IntroLayoutListener implements View.OnLayoutChangeListener {

    /**
     * true until the first layout with a height greater than 0 has been handled
     */
    public boolean firstLayoutPending;
    public final IntroController presenter;

    public IntroLayoutListener(IntroController presenter) {
        this.presenter = presenter;
        this.firstLayoutPending = true;
    }

    /**
     * on the first layout with a height greater than 0 the intro items are loaded and sorted,
     * and an IntroAdvanceTask is posted with a delay of one second
     *
     * @param view        view whose layout has changed
     * @param left        new left position of this view
     * @param top         new top position of this view
     * @param right       new right position of this view
     * @param bottom      new bottom position of this view
     * @param oldLeft     previous left position of this view
     * @param oldTop      previous top position of this view
     * @param oldRight    previous right position of this view
     * @param oldBottom   previous bottom position of this view
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (this.firstLayoutPending && bottom - top > 0) {
            // The flag is cleared before doing the work, so later layout passes never load or post
            // again.
            this.firstLayoutPending = false;
            presenter.currentIndex = 0;
            presenter.items = AppSession.getInstance().introItems;
            List<IDnowIntroItemData> list = presenter.items;

            // With a null list, itemCount keeps its old value. With an empty list, itemCount
            // becomes 0 and no advance task is posted.
            if (list != null) {
                // presenter.items is the same list as AppSession.introItems, so this sorts the
                // session's list in place.
                Collections.sort(presenter.items, new IntroItemComparator(presenter));
                presenter.itemCount = list.size();
                if(presenter.items.size()>0) {
                    presenter.introView.postDelayed(new IntroAdvanceTask(presenter), 1000);
                }
            }
        }
    }
}
