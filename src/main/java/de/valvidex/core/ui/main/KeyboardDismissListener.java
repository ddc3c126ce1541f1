package de.valvidex.core.ui.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * dismissing the keyboard listener
 */
public class KeyboardDismissListener implements TextView.OnEditorActionListener {

    public final InputFragment inputFragment;

    public KeyboardDismissListener(InputFragment inputFragment) {
        this.inputFragment = inputFragment;
    }

    /**
     * when the action id is done or the enter key's code, the keyboard is dismissed
     *
     * @param textView the text view
     * @param actionId the action id reported by the keyboard
     * @param keyEvent the key event
     *
     * @return true if the keyboard is dismissed otherwise false
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Context context = this.inputFragment.getContext();
        // Returns false for other actions or for a detached fragment, so the editor's default
        // handling still runs.
        if (context == null || !(actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
        return true;
    }
}
