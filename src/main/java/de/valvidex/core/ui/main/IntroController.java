package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.data.rest.IDnowIntroItemData;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.LayoutIds;

import java.util.List;

/**
 * The intro screen: a list that shows the session's intro items in display order, one more per
 * tick, starting one second after the list is first laid out with a height (IntroLayoutListener,
 * IntroAdvanceTask). Once the list is scrolled to its end, it goes back to the top
 * (BottomScrollListener, ScrollToTopTask).
 */
public class IntroController extends Fragment {

    /**
     * The list; it is the fragment's whole view.
     */
    public RecyclerView introView;
    /**
     * The session's intro items, sorted by IntroLayoutListener.
     */
    public List<IDnowIntroItemData> items;
    /**
     * How many items are shown.
     */
    public int currentIndex;
    public int itemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentIntro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        introView = (RecyclerView) view;
        introView.setLayoutManager(new LinearLayoutManager(getContext()));
        introView.setAdapter(new IntroItemAdapter());
        introView.addOnLayoutChangeListener(new IntroLayoutListener(this));
        introView.addOnScrollListener(new BottomScrollListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        introView = null;
    }

    /**
     * Shows one more item at the end of the list; needs the view.
     */
    public void showNextItem() {
        currentIndex++;
        introView.getAdapter().notifyItemInserted(currentIndex - 1);
    }

    /**
     * Shows the first currentIndex items, one text row each (title above text).
     */
    public class IntroItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = IDnowCommonUtils.dpToPx(parent.getContext(), 16);
            row.setPadding(padding, padding, padding, padding);
            IDnowCommonUtils.setFont(parent.getContext(), row, "regular");
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IDnowIntroItemData item = items.get(position);
            String title = item.getTitle();
            ((TextView) holder.itemView).setText(title == null || title.isEmpty() ? item.getText() : title + "\n" + item.getText());
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : Math.min(currentIndex, items.size());
        }
    }
}
