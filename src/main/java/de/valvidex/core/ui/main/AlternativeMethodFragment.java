/*
 * Builds a two-button prompt. onViewCreated fills title and message through showText and gives
 * each button its text. It then routes the try button to onTryAlternativeMethod and the back
 * button to onAlternativeMethodDismissed. The fragment does no navigation of its own; what follows
 * is up to whoever set the listener. If no listener has been assigned by the time the user taps,
 * both buttons do nothing.
 */
package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Offered on close in a unified ident: the user may leave to try another identification method
 * or go back to the screen. Both answers go to the {@link #listener}.
 */
public class AlternativeMethodFragment extends Fragment {

    /**
     * Told which way the user chose.
     */
    public interface AlternativeMethodListener {
        void onTryAlternativeMethod();

        void onAlternativeMethodDismissed();
    }

    /**
     * A plain field, not kept in the arguments: after the system recreates the fragment it is null
     * until the host assigns it again.
     */
    public AlternativeMethodListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentAlternativeMethod, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IDnowCommonUtils.showText(view, ViewIds.alternativeMethodTitle, "idnow.platform.alternativeMethod.title",
                "Having trouble?", "bold");
        IDnowCommonUtils.showText(view, ViewIds.alternativeMethodMessage, "idnow.platform.alternativeMethod.message",
                "You can leave this identification and try another method instead.", "regular");

        TextView tryButton = view.findViewById(ViewIds.tryAlternativeButton);
        tryButton.setText(Strings.getOrDefault("idnow.platform.alternativeMethod.tryButton", "Try another method"));
        // The null check makes a tap with no listener a silent no-op instead of a crash.
        tryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTryAlternativeMethod();
            }
        });

        TextView closeButton = view.findViewById(ViewIds.alternativeMethodCloseButton);
        closeButton.setText(Strings.getOrDefault("idnow.platform.alternativeMethod.closeButton", "Back"));
        // Unlike the cancel dialog, this handler does not remove the fragment; the listener has to
        // do that if it should go.
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlternativeMethodDismissed();
            }
        });
    }
}
