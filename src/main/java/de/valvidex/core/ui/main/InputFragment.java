package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;

/**
 * A single text field for typing the card's data by hand; done or enter hides the keyboard.
 */
public class InputFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentInput, container, false);
    }

    /**
     * The layout's root is the text field itself.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText inputField = (EditText) view;
        IDnowCommonUtils.setFont(getContext(), inputField, "regular");
        inputField.setHint(Strings.getOrDefault("idnow.platform.nfc.uae.cardInput.hint", "Card number"));
        inputField.setOnEditorActionListener(new KeyboardDismissListener(this));
    }
}
