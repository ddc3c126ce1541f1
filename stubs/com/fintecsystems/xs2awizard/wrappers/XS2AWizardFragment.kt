// Stand-in for the XS2A bank-transfer wizard library (not served here): the wizard as a plain
// fragment. Instead of the bank dialogue it shows one page with the session it was given and four
// buttons that end it the ways the wizard can end: Finish, Abort, Error, Network error. Each tap
// is reported, as a fragment result, to the listener registered with setXs2aCallbacks on the
// fragment manager that holds this fragment.
package com.fintecsystems.xs2awizard.wrappers

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fintecsystems.xs2awizard.components.XS2AWizardLanguage
import com.fintecsystems.xs2awizard.components.theme.XS2ATheme
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AAlignmentHorizontal
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AShape
import com.fintecsystems.xs2awizard.components.theme.styles.ButtonStyle
import com.fintecsystems.xs2awizard.components.theme.styles.SizeConstraint

/**
 * The wizard for one session. The no-argument constructor is the one the fragment manager uses
 * when it recreates the fragment; the theme is not kept across that.
 */
class XS2AWizardFragment() : Fragment() {

    private var theme: XS2ATheme? = null

    /**
     * @param sessionKey the wizard session to run
     * @param backendUrl the wizard server, null for its default one
     * @param theme the look, null for the wizard's own
     * @param logoResId a drawable shown at the top of the page, null for none
     * @param language the language of the session
     * @param scrollable whether the page scrolls
     * @param showLogo whether the logo is shown
     * @param showSessionInfo whether the session key and language are shown
     */
    constructor(
        sessionKey: String,
        backendUrl: String?,
        theme: XS2ATheme?,
        logoResId: Int?,
        language: XS2AWizardLanguage?,
        scrollable: Boolean,
        showLogo: Boolean,
        showSessionInfo: Boolean
    ) : this() {
        this.theme = theme
        arguments = Bundle().apply {
            putString(ARG_SESSION_KEY, sessionKey)
            putString(ARG_BACKEND_URL, backendUrl)
            putInt(ARG_LOGO, logoResId ?: 0)
            putString(ARG_LANGUAGE, (language ?: XS2AWizardLanguage.EN).name)
            putBoolean(ARG_SCROLLABLE, scrollable)
            putBoolean(ARG_SHOW_LOGO, showLogo)
            putBoolean(ARG_SHOW_SESSION_INFO, showSessionInfo)
        }
    }

    private val sessionKey: String
        get() = arguments?.getString(ARG_SESSION_KEY).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        val context = requireContext()
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.setPadding(dp(16), dp(16), dp(16), dp(16))
        theme?.backgroundColor?.let { page.setBackgroundColor(it.argb) }

        val logo = args.getInt(ARG_LOGO)
        if (args.getBoolean(ARG_SHOW_LOGO) && logo != 0) {
            val logoView = ImageView(context)
            logoView.setImageResource(logo)
            page.addView(logoView, LinearLayout.LayoutParams(dp(48), dp(48)))
        }
        if (args.getBoolean(ARG_SHOW_SESSION_INFO)) {
            val language = XS2AWizardLanguage.valueOf(args.getString(ARG_LANGUAGE) ?: XS2AWizardLanguage.EN.name)
            val info = TextView(context)
            val server = args.getString(ARG_BACKEND_URL)
            info.text = "Session $sessionKey (${language.code})" + if (server != null) " at $server" else ""
            theme?.onSurfaceColor?.let { info.setTextColor(it.argb) }
            page.addView(info)
        }

        addButton(page, LABEL_FINISH, theme?.primaryButtonStyle) {
            report(Bundle().apply {
                putString(EVENT, EVENT_FINISH)
                putString(RESULT, sessionKey)
            })
        }
        addButton(page, LABEL_ABORT, theme?.secondaryButtonStyle) {
            report(Bundle().apply { putString(EVENT, EVENT_ABORT) })
        }
        addButton(page, LABEL_ERROR, theme?.secondaryButtonStyle) {
            report(Bundle().apply { putString(EVENT, EVENT_ERROR) })
        }
        addButton(page, LABEL_NETWORK_ERROR, theme?.secondaryButtonStyle) {
            report(Bundle().apply { putString(EVENT, EVENT_NETWORK_ERROR) })
        }

        if (args.getBoolean(ARG_SCROLLABLE)) {
            val scroll = ScrollView(context)
            scroll.addView(page)
            return scroll
        }
        return page
    }

    private fun report(event: Bundle) {
        parentFragmentManager.setFragmentResult(RESULT_KEY, event)
    }

    private fun addButton(page: LinearLayout, label: String, style: ButtonStyle?, onTap: () -> Unit) {
        val button = Button(requireContext())
        button.text = label
        button.setOnClickListener { onTap() }
        val t = theme
        if (style != null) {
            val background = GradientDrawable()
            background.setColor(style.backgroundColor.argb)
            val shape = t?.shapeButton
            if (shape != null && shape.type == XS2AShape.ShapeType.ROUNDED) {
                background.cornerRadius = dp(shape.size).toFloat()
            }
            button.background = background
            button.setTextColor(style.textColor.argb)
        }
        button.gravity = when (t?.buttonTextAlignment) {
            XS2AAlignmentHorizontal.START -> Gravity.START or Gravity.CENTER_VERTICAL
            XS2AAlignmentHorizontal.END -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }
        t?.buttonPadding?.let { button.setPadding(dp(it.start), dp(it.top), dp(it.end), dp(it.bottom)) }
        val width = if (t?.buttonSizeConstraint == SizeConstraint.FillMaxWidth) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val params = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        t?.buttonMargin?.let { params.setMargins(dp(it.start), dp(it.top), dp(it.end), dp(it.bottom)) }
        page.addView(button, params)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        /** The fragment result key the wizard's events are reported under. */
        const val RESULT_KEY = "xs2a_wizard_event"
        const val EVENT = "event"
        const val EVENT_FINISH = "finish"
        const val EVENT_ABORT = "abort"
        const val EVENT_ERROR = "error"
        const val EVENT_NETWORK_ERROR = "network_error"
        const val RESULT = "result"

        const val LABEL_FINISH = "Finish"
        const val LABEL_ABORT = "Abort"
        const val LABEL_ERROR = "Error"
        const val LABEL_NETWORK_ERROR = "Network error"

        private const val ARG_SESSION_KEY = "session_key"
        private const val ARG_BACKEND_URL = "backend_url"
        private const val ARG_LOGO = "logo"
        private const val ARG_LANGUAGE = "language"
        private const val ARG_SCROLLABLE = "scrollable"
        private const val ARG_SHOW_LOGO = "show_logo"
        private const val ARG_SHOW_SESSION_INFO = "show_session_info"
    }
}
