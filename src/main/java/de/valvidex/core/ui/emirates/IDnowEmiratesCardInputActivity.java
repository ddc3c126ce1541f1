package de.valvidex.core.ui.emirates;

import android.os.Bundle;

import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.main.InputFragment;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Demo screen for typing the card's data by hand instead of reading it over NFC.
 */
public class IDnowEmiratesCardInputActivity extends BaseIDnowActivity {

    /**
     * The input fragment is added once; after recreation the fragment manager restores it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityEmiratesCardInput);
        if (savedInstanceState == null) {
            FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, InputFragment.class, null, false, 0, 0);
        }
    }
}
