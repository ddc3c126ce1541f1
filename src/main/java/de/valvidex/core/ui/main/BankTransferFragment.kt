/*
 * Embeds a bank-transfer wizard (XS2AWizardFragment) as a child fragment, themed from ColorHelper
 * tokens and app color resources, and reports its outcome back to the hosting IDnowActivity.
 * onViewCreated binds the close button, certificate image and loading animation, clears the
 * success flag in AppSession and then, only when arguments are present, builds the wizard from the
 * session key and a resolved language and commits it before wiring BankTransferCallback through
 * setXs2aCallbacks. The static onBankTransferFinished stores the outcome, swaps the buttons for a
 * loading animation and moves the activity to BANKTRANSFER_END. It reads the lateinit views, so it
 * must run only after onViewCreated. onDestroy ends the timed analytics event and removes the
 * wizard child by its tag.
 */
package de.valvidex.core.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.fintecsystems.xs2awizard.components.XS2AWizardLanguage
import com.fintecsystems.xs2awizard.components.theme.XS2ATheme
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AAlignmentHorizontal
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AColor
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AShape
import com.fintecsystems.xs2awizard.components.theme.styles.ButtonStyle
import com.fintecsystems.xs2awizard.components.theme.styles.LogoVariation
import com.fintecsystems.xs2awizard.components.theme.styles.PaddingMarginConfiguration
import com.fintecsystems.xs2awizard.components.theme.styles.ParagraphStyle
import com.fintecsystems.xs2awizard.components.theme.styles.SizeConstraint
import com.fintecsystems.xs2awizard.components.theme.styles.TextFieldType
import com.fintecsystems.xs2awizard.wrappers.setXs2aCallbacks
import com.fintecsystems.xs2awizard.wrappers.XS2AWizardFragment

import de.valvidex.ai.websocket.SessionState
import de.valvidex.core.IDnowOrchestrator
import de.valvidex.core.dto.AppSession
import de.valvidex.core.ui.BaseIDnowActivity
import de.valvidex.core.ui.ColorHelper
import de.valvidex.core.ui.IDnowActivity
import de.valvidex.core.util.AnalyticsLogger
import de.valvidex.core.util.AnimationHelper
import de.valvidex.core.util.AppConfig
import de.valvidex.core.util.BankTransferCallback
import de.valvidex.core.util.ResultStore
import de.valvidex.core.util.Strings
import de.valvidex.render.AnimationIds
import de.valvidex.render.ColorIds
import de.valvidex.render.LayoutIds
import de.valvidex.render.ViewIds
import de.valvidex.render.WizardResources

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Declared open, so other screens may subclass it and inherit the wizard setup in onViewCreated.
 */
open class BankTransferFragment : Fragment() {

    companion object {
        /**
         * Second argument passed to openRootFragment when the close button is tapped.
         */
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun onBankTransferFinished(fragment: BankTransferFragment, success: Boolean) {
            AnalyticsLogger.endTimedEvent("TS_Bank transfer webview screen")
            AppSession.getInstance().bankTransferSuccessful = success
            // Hiding the close and certificate views while the loading animation plays keeps the
            // user from leaving or opening the external page once the transfer has ended.
            fragment.closeButton.visibility = View.GONE
            fragment.certificateImage.visibility = View.GONE
            fragment.loadingAnimation.visibility = View.VISIBLE
            AnimationHelper.loadAnimation(fragment.loadingAnimation, "animation_loading.json",
                AnimationIds.loading)
            (fragment.requireActivity() as IDnowActivity).setSessionState(SessionState.BANKTRANSFER_END)
        }
    }

    /**
     * These three views are assigned in onViewCreated; reading them earlier, for example from
     * onBankTransferFinished, throws UninitializedPropertyAccessException.
     */
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var certificateImage: ImageView
    lateinit var closeButton: LottieAnimationView
    @JvmField
    val initialized = AtomicBoolean(false)

    private fun onCloseClicked(view: View) {
        // The activity is cast to IDnowActivity but used through its BaseIDnowActivity type, and
        // receives itself plus DEFAULT_VALUE (0) when asked to open the root fragment.
        val activity: BaseIDnowActivity = requireActivity() as IDnowActivity
        activity.openRootFragment(activity, DEFAULT_VALUE)
    }

    override fun onDestroy() {
        super.onDestroy()
        AnalyticsLogger.endTimedEvent("TS_Bank transfer webview screen")
        // The tag must match the one given to replace in onViewCreated, or the wizard child is not
        // found and stays in childFragmentManager.
        val fragment = childFragmentManager.findFragmentByTag("banktransfer_fragment")
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragmentBankTransfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the whole activity window so it is neither resized nor panned when the keyboard
        // opens, leaving the wizard's layout in place; nothing in this class restores the previous
        // mode.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The !! makes a missing view id in fragmentBankTransfer fail here with a
        // NullPointerException instead of later.
        loadingAnimation = view.findViewById(ViewIds.loadingAnimation)!!

        certificateImage = view.findViewById(ViewIds.certificateImage)!!

        closeButton = view.findViewById(ViewIds.closeButton)!!
        // Gives the animation-based close button a spoken label for accessibility, taken from the
        // localized Strings table.
        closeButton.contentDescription = Strings.get("idnow.platform.label.close")
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.close)

        closeButton.setOnClickListener { onCloseClicked(it) }
        certificateImage.setOnClickListener { onCertificateClicked(it) }

        // Reset on every view creation, so a result from an earlier wizard run cannot stay set;
        // onBankTransferFinished writes the real outcome later.
        initialized.set(false)
        AppSession.getInstance().bankTransferSuccessful = false

        // Without arguments no wizard, callbacks or analytics are set up, and the screen shows
        // only the close button and certificate image.
        if (arguments != null) {
            // The key is read under "session_kkey"; a missing value becomes an empty string
            // through orEmpty before it reaches the wizard.
            val sessionKey = arguments?.getString("session_kkey")
            var language = IDnowOrchestrator.settings.language
            // Falls back to the device language when settings give null or "". Example: settings
            // null, device locale de_DE gives "de"; fromString below then maps it, or uses EN when
            // the code is not recognized.
            if (language == null || language.isEmpty()) {
                language = Locale.getDefault().language
            }
            val transaction = childFragmentManager.beginTransaction()
            // replace clears any earlier child in wizardContainer. The wizard takes the session
            // key, a null second argument, a theme built from ColorHelper tokens and ColorIds
            // resources (button radius from AppConfig), WizardResources.resourceId, the language
            // and three true flags. commitNow runs the transaction synchronously.
            transaction.replace(
                ViewIds.wizardContainer,
                XS2AWizardFragment(
                    sessionKey.orEmpty(), null, XS2ATheme(
                        primaryColor = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY)),
                        backgroundColor = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE)),
                        surfaceColor = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE)),
                        onPrimaryColor = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE)),
                        onSurfaceColor = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT)),
                        colorDivider = XS2AColor(
                            ContextCompat.getColor(
                                requireContext(),
                                ColorIds.divider
                            )
                        ),
                        logoVariation =  LogoVariation.BLACK,
                        colorInputBackground = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE)),
                        colorInputHeaderContent = XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT)),
                        colorTransparent = XS2AColor(ContextCompat.getColor(requireContext(), ColorIds.divider)),
                        shapeBubble = XS2AShape(8, XS2AShape.ShapeType.ROUNDED),
                        textFieldStyle = TextFieldType.NORMAL,

                        primaryButtonStyle = ButtonStyle(XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY_BUTTON)), XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY_BUTTON_TEXT))),

                        secondaryButtonStyle = ButtonStyle(
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON)
                            ),
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON_TEXT)
                            )
                        ),

                        outlinedButtonStyle = ButtonStyle(
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON)
                            ),
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON_TEXT)
                            )
                        ),

                        textButtonStyle = ButtonStyle(
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON)
                            ),
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON_TEXT)
                            )
                        ),

                        floatingButtonStyle = ButtonStyle(
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON)
                            ),
                            XS2AColor(
                                ColorHelper.getColor(ColorHelper.ColorToken.SECONDARY_BUTTON_TEXT)
                            )
                        ),
                        shapeButton = XS2AShape(
                            AppConfig.getInstance().borderButtonRadius.toInt(),
                            XS2AShape.ShapeType.ROUNDED
                        ),
                        buttonSizeConstraint = SizeConstraint.FillMaxWidth,
                        buttonTextAlignment = XS2AAlignmentHorizontal.CENTER_HORIZONTALLY,
                        paragraphStyleError = ParagraphStyle(XS2AColor(ContextCompat.getColor(requireContext(), ColorIds.paragraphBackground)),
                            XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.ERROR_TEXT_COLOR))
                        ),
                        paragraphStyleInfo = ParagraphStyle(XS2AColor(ContextCompat.getColor(requireContext(), ColorIds.paragraphBackground)),
                            XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.INFO_TEXT_COLOR))
                        ),
                        paragraphStyleWarning = ParagraphStyle(XS2AColor(ContextCompat.getColor(requireContext(), ColorIds.paragraphBackground)),
                            XS2AColor(ColorHelper.getColor(ColorHelper.ColorToken.WARNING_TEXT_COLOR))
                        ),
                        styleTextBox = XS2AShape(0, XS2AShape.ShapeType.ROUNDED),
                        buttonPadding = PaddingMarginConfiguration(0),
                        buttonMargin = PaddingMarginConfiguration(0),

                        colorHeaderBackground = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.WHITE)
                        ),
                        colorHeaderForeground = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.WHITE)
                        ),
                        colorMessageBackground = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.WHITE)
                        ),
                        colorMessageForeground = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.TEXT)
                        ),
                        colorMessageBackgroundSender = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.TEXT)
                        ),
                        colorMessageForegroundSender = XS2AColor(
                            ColorHelper.getColor(ColorHelper.ColorToken.GRAY_2)
                        ),
                        colorBottomBackground = XS2AColor(
                            ContextCompat.getColor(
                                requireContext(),
                                ColorIds.paragraphBackground
                            )
                        ),
                        colorBottomForeground = XS2AColor(
                            ColorHelper.getColor(
                                ColorHelper.ColorToken.ERROR_TEXT_COLOR
                            )
                        )
                    ), WizardResources.resourceId, XS2AWizardLanguage.fromString(
                        language,
                        XS2AWizardLanguage.EN
                    ), true, true, true
                ),
                "banktransfer_fragment"
            ).commitNow()
            // Runs after commitNow, so the wizard is already attached to childFragmentManager when
            // BankTransferCallback, wrapping this fragment in a BankTransferWrapper, is registered
            // for it.
            setXs2aCallbacks(
                childFragmentManager,
                this,
                BankTransferCallback(BankTransferWrapper(this))
            )
            // The timed event started here is ended in onBankTransferFinished and again in
            // onDestroy.
            AnalyticsLogger.logEvent("Bank transfer webview screen shown")
            AnalyticsLogger.startTimedEvent("TS_Bank transfer webview screen")
        }
    }

    private fun onCertificateClicked(view: View) {
        // Opens a fixed external certificate page through ResultStore, using the activity as the
        // context.
        ResultStore.openLink(requireActivity(), "https://www.tuev-saar.de/zertifikat/tk44310/")
    }
}
