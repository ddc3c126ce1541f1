/*
 * Shows the reading state of the NFC step. onViewCreated keeps the animation and hint views in
 * fields, sets the reading text and starts the loading animation on an endless loop. stopReading
 * later cancels that loop and swaps the text for the done message. Each field is null-checked in
 * stopReading, so a call before the view exists changes nothing.
 */
package de.valvidex.core.ui.emirates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Shown while the card is held against the phone: a looping reading animation and a hint.
 */
public class NfcReadingFragment extends Fragment {

    /**
     * Set in onViewCreated; stopReading cancels it, since the loop set up there has no end of its
     * own.
     */
    public LottieAnimationView readingAnimation;
    public TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(LayoutIds.fragmentNfcReading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readingAnimation = view.findViewById(ViewIds.loadingAnimation);
        messageView = view.findViewById(ViewIds.messageText);
        IDnowCommonUtils.setFont(getContext(), messageView, "regular");
        messageView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.readingScreen.reading", "Reading your identity document. Keep your phone still."));
        AnimationHelper.loadAnimation(readingAnimation, "animation_loading.json", AnimationIds.animation_loading);
        // Set before playAnimation so that the very first run already loops; only cancelAnimation
        // stops it.
        readingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        readingAnimation.playAnimation();
    }

    /**
     * The card has been read: the animation stops and the hint says so.
     */
    public void stopReading() {
        // Null until onViewCreated has run, so the calls are skipped rather than failing.
        if (readingAnimation != null) {
            readingAnimation.cancelAnimation();
        }
        if (messageView != null) {
            messageView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.readingScreen.done", "Your identity document has been read."));
        }
    }
}
