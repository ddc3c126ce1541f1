/*
 * Base activity that shows the cancel, consent or alternative-method fragments, an error dialog
 * and a connectivity callback. openRootFragment shows AlternativeMethodFragment in the
 * unified-ident flow and otherwise defers to openLegacyFragment, which shows a cancel dialog or a
 * consent fragment depending on cancelDialogEnabled. isFragmentVisible reports whether any of
 * those three fragments is showing. onCreate finishes the activity when the orchestrator lacks its
 * setup, and fetches the ConnectivityManager used by the network callback methods.
 */
package de.valvidex.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowSDK;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.emirates.IDnowEmiratesNfcActivity;
import de.valvidex.core.ui.main.AlternativeMethodFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.ui.qes.IDnowQesTermsActivity;
import de.valvidex.core.util.AppConfig;
import de.valvidex.render.StringIds;
import de.valvidex.render.ViewIds;

public abstract class BaseIDnowActivity extends AppCompatActivity {

    /**
     * The last error dialog built. showErrorDialog checks it so a second dialog is not stacked
     * while one is showing.
     */
    public AlertDialog dialog;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;


    /**
     * The activity argument matters only on the legacy path, and fragments are always shown in
     * this activity. A rootView of 0 selects the default fragmentContainer. The id is also passed
     * to the fragment as its root_view argument.
     */
    public void openRootFragment(BaseIDnowActivity activity, int rootView) {
        if (IDnowSDK.isUnifiedIdent()) {
            Fragment alternativeMethodFragment = getSupportFragmentManager().findFragmentByTag(AlternativeMethodFragment.class.getSimpleName());
            // Returning early stops a repeated call from re-adding the visible fragment and
            // resetting its arguments.
            if (alternativeMethodFragment != null && alternativeMethodFragment.isVisible()) {
                return;
            }
            Bundle args = new Bundle();
            args.putInt("root_view", rootView);
            if (rootView != 0) {
                FragmentNavigator.showFragment(this, rootView, AlternativeMethodFragment.class, args, true, 0, 0);
            } else {
                FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, AlternativeMethodFragment.class, args, true, 0, 0);
            }
        } else {
            openLegacyFragment(activity, rootView);
        }
    }

    public void openLegacyFragment(BaseIDnowActivity activity, int rootView) {
        // The config value is a Boolean object, so null (unset) is treated like false and leads to
        // the consent fragment.
        Boolean cancelDialogEnabled = AppConfig.getInstance().cancelDialogEnabled;
        if (cancelDialogEnabled != null && cancelDialogEnabled) {
            // The QES activities each have their own container id, so the dialog goes there instead
            // of the default container.
            if (activity instanceof IDnowPrivacyActivity) {
                CancelDialogFragment.showIn(this, ViewIds.fragmentContainer);
            } else if (activity instanceof IDnowQesNameConfirmingActivity) {
                CancelDialogFragment.showIn(this, ViewIds.nameConfirmingContainer);
            } else if (activity instanceof IDnowQesTermsActivity) {
                CancelDialogFragment.showIn(this, ViewIds.termsContainer);
            } else if (activity instanceof IDnowEmiratesNfcActivity) {
                CancelDialogFragment.showIn(this, ViewIds.fragmentContainer);
            } else {
                FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, CancelDialogFragment.class, null, true, 0, 0);
            }
        } else {
            Fragment consentFragment = getSupportFragmentManager().findFragmentByTag(ConsentFragment.class.getSimpleName());
            if (consentFragment != null && consentFragment.isVisible()) {
                return;
            }
            if (rootView != 0) {
                ConsentFragment.show(this, rootView, "");
            } else {
                ConsentFragment.show(this, "");
            }
        }
    }

    /**
     * ConsentFragment and AlternativeMethodFragment are looked up by their class simple name, the
     * tag FragmentNavigator uses. The cancel dialog is found through CancelDialogFragment.find. A
     * fragment that exists but is hidden or detached counts as not visible.
     */
    public boolean isFragmentVisible() {
        Fragment consentFragment = getSupportFragmentManager().findFragmentByTag(ConsentFragment.class.getSimpleName());
        Fragment alternativeMethodFragment = getSupportFragmentManager().findFragmentByTag(AlternativeMethodFragment.class.getSimpleName());
        Fragment cancelDialogFragment = CancelDialogFragment.find(this);
        boolean consentMethodsVisible = false;
        boolean alternativeMethodVisible = false;
        boolean cancelFragmentVisible = false;

        if (consentFragment != null && consentFragment.isVisible()) {
            consentMethodsVisible = true;
        }
        if (alternativeMethodFragment != null && alternativeMethodFragment.isVisible()) {
            alternativeMethodVisible = true;
        }
        if (cancelDialogFragment != null && cancelDialogFragment.isVisible()) {
            cancelFragmentVisible = true;
        }
        return consentMethodsVisible || alternativeMethodVisible || cancelFragmentVisible;
    }

    public void showErrorDialog(String message) {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(StringIds.dialogPositiveButton),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int id) {
                                    d.dismiss();
                                }
                            });
            this.dialog = builder.create();
            this.dialog.show();
        }
    }

    public void registerNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            // Asks for callbacks about networks with internet capability. Nothing is registered
            // while either the manager or the callback is null.
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                    networkCallback);
        }
    }

    public void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            // Unregistering a callback that is not registered throws IllegalArgumentException, a
            // RuntimeException. It is caught, so calling this twice or before registering does not
            // crash.
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException re) {
                re.getMessage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        boolean isOrchestratorCreated = true;

        // A null in any of these means the orchestrator was not configured, so the activity cannot
        // run its flow.
        if (orchestrator.configuration == null
                || orchestrator.callback == null
                || IDnowOrchestrator.applicationContext == null
                || IDnowOrchestrator.sessionToken == null) {
            isOrchestratorCreated = false;
        }

        if (!isOrchestratorCreated) {
            finish();
        }
        // super.onCreate still runs after finish(), because an activity must call it in onCreate
        // even while finishing. The activity then closes without showing content.
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
