/*
 * Drives a screen that reads an identity card over NFC. The start button checks the device
 * adapter, then shows either a reading fragment with reader mode on, or a prompt that NFC is off.
 * Discovered tags go to the NfcSessionManager singleton, with this activity as listener.
 * finishReading and showErrorPopup end a read by removing the reading fragment and turning reader
 * mode off. Dialog fragments get their callbacks in onAttachFragment, which is registered only
 * between onResume and onPause. Cancelling goes through abortReading, which either sends an abort
 * request over the web socket and leaves the result to NfcAbortCountdownTimer, or finishes at once
 * as CANCELLED.
 */
package de.valvidex.core.ui.emirates;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.AlternativeMethodFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.AlertDialogFragment;
import de.valvidex.core.ui.main.NfcDisabledFragment;
import de.valvidex.core.ui.main.RecordingFragment;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.NfcSessionManager;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.TransitionIds;
import de.valvidex.render.ViewIds;

/**
 * Acts as reader-mode callback, session-manager listener, fragment-attach listener and
 * alert-button listener at once, so all NFC and dialog events land on this one instance.
 */
public class IDnowEmiratesNfcActivity extends BaseIDnowActivity implements NfcSessionManager.Listener, FragmentOnAttachListener, AlertDialogFragment.OnAlertButtonListener, NfcAdapter.ReaderCallback {

    /**
     * Null when the device has no NFC hardware, which is why every use is guarded. checkNfcAndRead
     * then only keeps the loading animation running.
     */
    public NfcAdapter nfcAdapter;
    public TextView titleView;
    public TextView messageView;
    public LottieAnimationView loadingAnimation;

    public LottieAnimationView closeButtonAnimation;
    public IDnowPrimaryButton startButton;

    /**
     * Read and cleared in onResume; when set, the next resume runs checkNfcAndRead once instead of
     * just resuming the animation.
     */
    public boolean pendingStart;
    /**
     * Holds the newest abort countdown so onDestroy can cancel it; NfcAbortCountdownTimer
     * overwrites it when it schedules its extra round.
     */
    public CountDownTimer abortTimer;
    /**
     * Set by NfcAbortCountdownTimer before its single extra wait, so the following onFinish takes
     * the finish branch even if data is still queued.
     */
    public boolean abortInProgress;

    @Override
    public void onTagDiscovered(Tag tag) {
        if (tag != null) {
            NfcSessionManager.getInstance().processTag(tag, this);
        }
    }

    /**
     * Runs only through the delay posted in showReadingFragment. The four flags poll for NFC-A, B,
     * F and V tags, and the 100 ms presence-check delay makes the system check every 100 ms
     * whether the tag is still in the field. Reader mode stays on until onPause or
     * dismissReadingFragment turns it off.
     */
    private void startReaderMode() {
        if (nfcAdapter != null) {
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 100);
            nfcAdapter.enableReaderMode(this, this,
                    NfcAdapter.FLAG_READER_NFC_A |
                            NfcAdapter.FLAG_READER_NFC_B |
                            NfcAdapter.FLAG_READER_NFC_F |
                            NfcAdapter.FLAG_READER_NFC_V, options);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ACTIVITY_EMIRATES_NFC);
        // Runs before the view fields are bound because setupDemoButtons looks up its own buttons
        // and touches none of those fields.
        setupDemoButtons();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        closeButtonAnimation = findViewById(ViewIds.closeButton);
        titleView = findViewById(ViewIds.titleText);
        messageView = findViewById(ViewIds.messageText);
        startButton = findViewById(ViewIds.startButton);
        loadingAnimation = findViewById(ViewIds.loadingAnimation);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending abort countdown, so its onFinish cannot report a result for
        // an activity that is already destroyed.
        if (abortTimer != null) {
            abortTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the NFC-off prompt removed on pause, it can only come back through another
        // checkNfcAndRead call.
        FragmentNavigator.removeFragment(this, NfcDisabledFragment.class);
        // Detached until onResume adds it again, so fragments attached while paused get no
        // callbacks from onAttachFragment.
        getSupportFragmentManager().removeFragmentOnAttachListener(this);
        if (nfcAdapter != null) {
            // Only showReadingFragment turns reader mode back on; resuming alone does not restart
            // polling.
            nfcAdapter.disableReaderMode(this);
        }
        loadingAnimation.pauseAnimation();
    }

    /**
     * Runs 700 ms after finishReading, giving stopReading that long before the activity closes
     * with the custom transition.
     */
    private void closeAfterAnimation() {
        dismissReadingFragment();
        finish();
        overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
    }

    /**
     * Callback from ConsentFragment: true aborts the session with an empty reason, false closes
     * the consent screen and restarts the loading animation that was paused.
     */
    private void handleConfirmation(Boolean shouldSend, String cancelReason) {
        FragmentNavigator.removeFragment(this, ConsentFragment.class);
        if (shouldSend) {
            abortReading("");
        } else {
            loadingAnimation.resumeAnimation();
        }
    }

    /**
     * With a connection, the abort request goes out first and the result waits:
     * NfcAbortCountdownTimer fires after about 500 ms and waits at most one more 500 ms round if
     * data is still queued. Without a connection there is nothing to flush, so the activity
     * finishes as CANCELLED at once.
     */
    public void abortReading(String reason) {
        NetworkConnection connection = IDnowOrchestrator.getInstance().connection;
        if (connection != null) {
            // The connection is cast to WebSocketConnection; the abort request carries its session
            // token, transaction id and the given reason.
            WebSocketConnection webSocketConnection = (WebSocketConnection) connection;
            Thread.currentThread().getId();
            webSocketConnection.sendRequest(RequestFactory.createAbortRequest(webSocketConnection.getSessionToken(), webSocketConnection.transactionId, reason), null);
            abortTimer = new NfcAbortCountdownTimer(this, 500, 1000, reason);
            abortTimer.start();
        } else {
            IDnowOrchestrator.getInstance().setCancellationReason(reason);
            IDnowOrchestrator.getInstance().setCancellationReason(reason);
            IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, reason);
            IDnowOrchestrator.getInstance().finishWithResult(this, ViewIds.fragmentContainer, reason, result);
        }
    }

    /**
     * Click handler for the demo response button: stores a fixed XML string in the session
     * manager's responseXml field and closes the screen without any card read.
     */
    private void loadDemoResponse(View view) {
        NfcSessionManager.getInstance().responseXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<ValidationGatewayResponse xmlns=\"http://www.emiratesid.ae/toolkit\"><Message xml:id=\"message\"><Header><Service>ReadPublicDataNfc</Service><Action>VerifyPublicData</Action><RequestID>1k4Pg8TtiLYFf8ZyZZuoK6R4jvEDlgFbfN22CoV8xQhpM1X+avHhnA==</RequestID><Nonce>sFxMJWKIdKlsf1Gq54fQ606VmP6xHME73JgdqUdFTZQ6EcQ/+AesiA==</Nonce><CorrelationID>7553e541-7dc0-4753-abd6-be54fcd302ee</CorrelationID><CardSerialNumber>83 A9 6B 57 E6 3C 21 94</CardSerialNumber><CardNumber>010000019</CardNumber><IDNumber>78419821000019</IDNumber><Timestamp>2022-02-09T10:00:09</Timestamp><ValidityInterval>180</ValidityInterval></Header><Body xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"PublicDataDataType\"><ResponseStatus>Success</ResponseStatus><PublicData><IdNumber>78419821000019</IdNumber><CardNumber>010000019</CardNumber><NonModifiableData><IdType/><IssueDate>04/08/2021</IssueDate><ExpiryDate>03/08/2023</ExpiryDate><TitleArabic/><FullNameArabic>\u0628\u064a\u0644\u064a,\u062f\u0627\u0631\u0645,\u064a\u0628\u0644,\u0644\u0628\u064a\u0627</FullNameArabic><TitleEnglish/><FullNameEnglish>hjdfhj,ghjj,jkfhjk</FullNameEnglish><Gender>M</Gender><NationalityArabic>\u0627\u0644\u0623\u0631\u062f\u0646\u064a\u0629</NationalityArabic><NationalityEnglish>Jordanian</NationalityEnglish><NationalityCode>JOR</NationalityCode><DateOfBirth>07/06/1982</DateOfBirth><PlaceOfBirthArabic/><PlaceOfBirthEnglish/></NonModifiableData><ModifiableData><OccupationCode>11</OccupationCode><OccupationArabic>\u063a\u064a\u0631 \u0645\u0639\u0631\u0641</OccupationArabic><OccupationEnglish>unknown</OccupationEnglish><FamilyId>1234</FamilyId><OccupationTypeArabic/><OccupationTypeEnglish/><OccupationFieldCode/><CompanyNameArabic/><CompanyNameEnglish/><MaritalStatusCode/><HusbandIdNumber/><SponsorTypeCode/><SponsorUnifiedNumber>11111111</SponsorUnifiedNumber><SponsorName/><ResidencyTypeCode/><ResidencyNumber/><ResidencyExpiryDate/><PassportNumber>N12345</PassportNumber><PassportTypeCode/><PassportCountryCode/><PassportCountryArabic/><PassportCountryEnglish/><PassportIssueDate/><PassportExpiryDate/><QualificationLevelCode/><QualificationLevelArabic/><QualificationLevelEnglish/><DegreeDescriptionArabic/><DegreeDescriptionEnglish/><FieldOfStudyCode/><FieldOfStudyArabic/><FieldOfStudyEnglish/><PlaceOfStudyArabic/><PlaceOfStudyEnglish/><DateOfGraduation/><MotherFullNameArabic/><MotherFullNameEnglish/></ModifiableData><HomeAddress><AddressTypeCode/><LocationCode/><EmiratesCode/><EmiratesDescArabic/><EmiratesDescEnglish/><CityCode/><CityDescArabic/><CityDescEnglish/><StreetArabic/><StreetEnglish/><POBOX/><AreaCode/><AreaDescArabic/><AreaDescEnglish/><BuildingNameArabic/><BuildingNameEnglish/><FlatNo/><ResidentPhoneNumber/><MobilePhoneNumber>971500000000</MobilePhoneNumber><Email>user@mail.example</Email></HomeAddress><WorkAddress><AddressTypeCode/><LocationCode/><CompanyNameArabic/><CompanyNameEnglish/><EmiratesCode/><EmiratesDescArabic/><EmiratesDescEnglish/><CityCode/><CityDescArabic/><CityDescEnglish/><POBOX/><StreetArabic/><StreetEnglish/><AreaCode/><AreaDescArabic/><AreaDescEnglish/><BuildingNameArabic/><BuildingNameEnglish/><LandPhoneNumber/><MobilePhoneNumber/><Email/></WorkAddress><CardHolderPhoto>/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAFA3PEY8MlBGQUZaVVBfeMiCeG5uePWvuZHI////////////////////////////////////////////////////2wBDAVVaWnhpeOuCguv/////////////////////////////////////////////////////////////////////////wAARCACaAIIDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwC3RRTSwFMQ6io95zTiecZ7UDFyKguW+TAHenj71MnAKkn1pAVTRSGlpFE1r98/SrVVbX/WH6VaqWAUUUUAMm/1TfSqBrQl/wBU30rPNNAKei/T+poobov0/qaKYBRRRQBoAgn3pGBJzSKOaUg54piECmnHGetNO6kc80APyPWopx+6NGaGBIwelK4WKuCaXYasCP2p4j4qblWIYPkclumKsh1PQim7KaYgaLgTUlRruTgjIqQHIyKBDZf9U30rPPWtCT/Vt9Kzz1poBW6L9P6mihui/T+tJTAWiiigC8GJNNb7xpeA2RQRnmkAgJFLIQOoye1GKYp3uW7DgUAPRccnrTqTNKKlsoUUtJRQIKUUlFACmmfc5/hp2aKAEflD9Kzz1q90BXtjiqB61SEOb7qfQ/zpKc/+rj/H+dNpiFopKKBl7gUuaSikAkhwh+lRQtwakm/1RqGLrQwROKcKiMgQe9MMzdqmxVy1SZqr5zHvUqPkc07CJqKiZ8CojKwpAWaKrrOe9SLKHGO9OwBI2MVTPWrEnL4qu3WmhMc3+rj/ABptOb/VR/jTaYhaKSigZeopBzQTQIbMMoaigByanYZWmoAGJpMpDCp3E4zTDv54xVsUhXNK4FQb6miXJ5p+wDqacoA6UXGMlGOlQHdjPSrbDNN2A0CKwLYzjNPUZIIFThMU7A9KLgVpATIABVdutXHXMgNU2+8aaBjm/wBUn1P9KbSnmJfYn+lJTJCiiigZeoo3N6H86Tc/+f8A9dAhaZ91qd83tTJMjFJjRIGpC+KjzxxTMnPPNSMn6DcaRZVJ4qPdngk0hQdQaYycygdaTcG5WoNnq1LnaODQInD5p2arBjmpM8UAPXkmqDda0E+7We33qaExf+WY+p/pSCnH/VL9T/SmimIWiiigC9RVfyn9P1pRCx6kCi4WJ6ZNwo+tQkgHCMSfyouMoEUnkDJ+tACg0+PHeolNKGwakoskccUw7qVW6U7cB1pDI1LGnAA9RTgynpSEgUwGMMHim5OaCwJp0SksD2FAiZRhRWc33jWkazX+8aaExT/qh/vH+lIKcf8AUj/eP9KaKoQUUUUgL2aZM+2PHrTjUNx1WojuaS2EgUtKuO3NFzzOantY9qbj1NQzjNw3tVmYjr0pvNSYytNIqShFcilZ8jFJijFMQ5XCikaQtSbaULmgBhbGKtpIrDgYx2qnN94Y+lWYXEi5PDLxn1oewdSbINZ7jDnNXqRlVuoB+tSnYpop/wDLEf7x/pTatNACu1TgZzVd42jPzD8au6ZNhtFFFAi6OahuPvL9KnFQ3A+6azjuaS2LijCgDtVHdm4JPc4q8OlZ2cSfjWhBOV2nFBFSbdy+4pmKkoZtpMU+igQ0Cl6ClAoIzwKAIpV+UH2piMQCB3qw653KPTFVRTQpIuxv5iBu/Q06q1scOR2IqxUy3KWwtJIu9CPypaKQyjRVsxITnFFVzCsOpso3Rkd+1OoqE7FCLOFQBgc/Sqp5cketTyVGKtMlxLa8ikkTdyPvfzpVp3aqJKjFlPIxShs9qtOAU5ANQqBnpSC41QWNSgbMsRz2FSqABwBRgelFguQ4wM469ahkgy+5eAetXcD0FJtHoKYFZECjgU6p9q+g/KjavoPyqLFXIaSp9q+g/KlwPQUWC5BRU+B6CinYOY//2Q==</CardHolderPhoto><HolderSignatureImage>TU0AKgAAAAgACwEAAAMAAAABAPgAAAEBAAMAAAABADAAAAEDAAMAAAABAAQAAAEGAAMAAAABAAAAAAERAAQAAAABAAAApAEVAAMAAAABAAEAAAEWAAMAAAABADAAAAEXAAQAAAABAAABRwEaAAUAAAABAAAAlAEbAAUAAAABAAAAnAEoAAMAAAABAAIAAAAAAAAAAAAAASwAAAABAAABLAAAAAEyW1MhRLvpJfnaoGX87LRlIJSzsoMlhrwRiQz6ggQNLBAvggiti1CBEkFPawgRCxfggiWDXoIioekCI/CCI2R6LonX1CCJgZHwgWE1S4QRCCYILCO/P/wginIMFSC0q9ekQyQJQglSVes4oQRoQIK6CCqCI611pHDBAklSVLS+qRHMECQVJJf1pQmEEElQVLr6wRZcEla1wiOl0pMhggkEkl6XUVK0zaCCSSpLW1qVU1CBJUv0ybxkLNIEEkgv0hoig4IvRBBBJa9cpBnhYIEoQSSXxSkuQRIwCBUEEgkl2FmoychggWCBJfjlAzASQMsEEkk/nAwMqykhtCOdQXItxFKy4SRSpRBBhExYiAZlUYnDIECTI5iZmQYeZYZ0M6hRmRqZ0MhkM7S2QzEwEnayyGz452qskGcKgROZw4gi3JbCwQcAEAE=</HolderSignatureImage></PublicData></Body></Message></ValidationGatewayResponse>\n";
        finish();
        overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
    }

    /**
     * Removes the reading fragment and turns reader mode off first, then shows an alert with the
     * given text; its button ends in onAction. Title and button fall back to English defaults when
     * no localized string exists.
     */
    public void showErrorPopup(String errorText) {
        dismissReadingFragment();
        showFragment(AlertDialogFragment.newInstance(Strings.getOrDefault("idnow.platform.nfc.uae.errorPopup.title", "Oops, something went wrong!"),
                errorText, Strings.getOrDefault("idnow.platform.nfc.uae.errorPopup.OKButton", "Ok")), AlertDialogFragment.class.getSimpleName());
    }

    /**
     * Shared by closeAfterAnimation and showErrorPopup. The fragment is found by the class-name
     * tag that showReadingFragment adds it under, and nothing is removed when it is absent.
     */
    public void dismissReadingFragment() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
        loadingAnimation.resumeAnimation();
        String tag = NfcReadingFragment.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commit();
        }
    }

    /**
     * Reader mode starts 1000 ms after the fragment is added, so no tag is processed before the
     * reading UI is on screen.
     */
    public final void showReadingFragment() {
        showFragment(new NfcReadingFragment(), NfcReadingFragment.class.getSimpleName());
        new Handler(Looper.getMainLooper()).postDelayed(this::startReaderMode, 1000);
    }

    /**
     * Returns null both when no reading fragment exists and when one exists but is not visible, so
     * callers treat a hidden fragment as absent.
     */
    public final NfcReadingFragment getReadingFragment() {
        String tag = NfcReadingFragment.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment.isVisible()) {
            return (NfcReadingFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * Called at the end of a read: stops the visible reading fragment, then 700 ms later
     * closeAfterAnimation turns reader mode off and closes the activity.
     */
    public void finishReading() {
        NfcReadingFragment readingFragment = getReadingFragment();
        if( readingFragment != null && readingFragment.isVisible() ) {
            readingFragment.stopReading();
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::closeAfterAnimation, 700);
    }

    public final void setupDemoButtons() {
        // The context comes from the orchestrator, not this activity, and the check uses its
        // package name; a null context leaves the buttons hidden.
        Context context = IDnowOrchestrator.getContext();
        // The demo shortcuts are only shown inside the demo app
        boolean isAaDemo = context != null && context.getPackageName().equals("de.valvidex.androidaidemo");
        if (isAaDemo) {
            findViewById(ViewIds.demoCardInputButton).setVisibility(View.VISIBLE);
            findViewById(ViewIds.demoCardInputButton).setOnClickListener(this::openCardInput);
            findViewById(ViewIds.demoResponseButton).setVisibility(View.VISIBLE);
            findViewById(ViewIds.demoResponseButton).setOnClickListener(this::loadDemoResponse);
        }
    }

    /**
     * Needs every view field bound in onCreate. The loading animation loops without end.
     */
    public final void initViews() {
        IDnowCommonUtils.setFont(this, titleView, "medium");
        IDnowCommonUtils.setFont(this, messageView, "regular");
        // The close button is a Lottie animation with no text. Its "disabledState" layer is
        // recoloured to the GRAY_1 token, and it gets a localized content description for
        // accessibility.
        AnimationHelper.loadAnimation(closeButtonAnimation, "animation_close.json", AnimationIds.animation_close);
        AnimationHelper.setLayerColor(closeButtonAnimation, "disabledState", ColorHelper.getColor(ColorHelper.ColorToken.GRAY_1));
        closeButtonAnimation.setContentDescription(Strings.get("idnow.platform.label.close"));
        AnimationHelper.loadAnimation(loadingAnimation, "will be defined later", AnimationIds.animation_loading);

        // Each text falls back to an English default when the localized string is missing.
        titleView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.readingScreen.title", "Place your phone against your identity document"));
        messageView.setText(Strings.getOrDefault("idnow.platform.nfc.uae.readingScreen.message", "For the identification, we will take photos of your documents and take a selfie. Your data will be securely transferred and not stored on your device."));
        startButton.setText(Strings.getOrDefault("idnow.platform.nfc.uae.readingScreen.startButton", "Start reading"));

        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.playAnimation();

        // Close behaves exactly like the back key, and start runs the same NFC check that a
        // pending start triggers on resume.
        closeButtonAnimation.setOnClickListener(this::onCloseClicked);
        startButton.setOnClickListener(this::onStartClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first makes the check run once per set; otherwise resuming only
        // restarts the animation that onPause paused.
        if (pendingStart) {
            pendingStart = false;
            checkNfcAndRead();
        } else {
            loadingAnimation.resumeAnimation();
        }
        // Paired with the removal in onPause, so dialog callbacks are wired only while the
        // activity is in the foreground.
        getSupportFragmentManager().addFragmentOnAttachListener(this);
    }

    /**
     * Pauses the loading animation whenever an adapter exists. With NFC on, the reading fragment
     * is shown; with NFC off, the prompt is added unless one is already visible. Without any
     * adapter the animation keeps running and nothing else happens.
     */
    public final void checkNfcAndRead() {
        if (nfcAdapter != null) {
            loadingAnimation.pauseAnimation();
            if (nfcAdapter.isEnabled()) {
                showReadingFragment();
            } else {
                NfcDisabledFragment disabledFragment = (NfcDisabledFragment) getSupportFragmentManager().findFragmentByTag(NfcDisabledFragment.class.getSimpleName());
                if (disabledFragment == null || !disabledFragment.isVisible()) {
                    FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, NfcDisabledFragment.class, null, true, 0, 0);
                }
            }
        } else {
            loadingAnimation.resumeAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment recordingFragment = RecordingFragment.find(this);
        if (recordingFragment != null && recordingFragment.isVisible()) {
            return;
        }
        openRootFragment(this, ViewIds.fragmentContainer);
        loadingAnimation.pauseAnimation();
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onStartClicked(View view) {
        checkNfcAndRead();
    }

    private void openCardInput(View view) {
        startActivity(new Intent(this, IDnowEmiratesCardInputActivity.class));
    }

    /**
     * Adds rather than replaces, so the new fragment stacks over the container's content. A
     * fragment that has the same tag but is not visible does not stop a second add under that tag.
     */
    public final void showFragment(Fragment fragment, String tag) {
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (oldFragment == null || !oldFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragmentContainer, fragment, tag)
                    .commit();
        }
    }

    @Override
    public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof CancelDialogFragment) {
            ((CancelDialogFragment) fragment).listener = new CancelDialogFragment.CancelListener() {
                @Override
                public void onCancel(String reason) {
                    // The reason chosen in the cancel dialog is passed straight to abortReading
                    // and later reported with the CANCELLED result.
                    abortReading(reason);
                }

                @Override
                public void onDismiss() {
                    // Guarded against a null animation view; dismissing the dialog restarts the
                    // animation that onBackPressed paused.
                    if (loadingAnimation != null) {
                        loadingAnimation.resumeAnimation();
                    }
                }
            };
        } else if (fragment instanceof ConsentFragment) {
            ((ConsentFragment) fragment).cancelHandler = (shouldSend, cancelReason) -> handleConfirmation(shouldSend, cancelReason);
        } else if (fragment instanceof AlternativeMethodFragment) {
            ((AlternativeMethodFragment) fragment).listener = new AlternativeMethodFragment.AlternativeMethodListener() {
                @Override
                public void onAlternativeMethodDismissed() {
                    // Dismissing removes the fragment by class and restarts the paused loading
                    // animation, leaving the session open.
                    FragmentNavigator.removeFragment(IDnowEmiratesNfcActivity.this, AlternativeMethodFragment.class);
                    loadingAnimation.resumeAnimation();
                }

                @Override
                public void onTryAlternativeMethod() {
                    // Choosing another method aborts with a fixed reason string instead of one
                    // typed by the user.
                    abortReading("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                }
            };
        }
    }

    @Override
    public void onAction() {
        String tag = AlertDialogFragment.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commit();
        }
    }
}
