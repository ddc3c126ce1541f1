// Stand-in for the XS2A bank-transfer wizard library (not served here): the theme the wizard is
// drawn with. The stand-in page uses the background, text, button and spacing entries; the rest
// are kept as given.
package com.fintecsystems.xs2awizard.components.theme

import com.fintecsystems.xs2awizard.components.theme.interop.XS2AAlignmentHorizontal
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AColor
import com.fintecsystems.xs2awizard.components.theme.interop.XS2AShape
import com.fintecsystems.xs2awizard.components.theme.styles.ButtonStyle
import com.fintecsystems.xs2awizard.components.theme.styles.LogoVariation
import com.fintecsystems.xs2awizard.components.theme.styles.PaddingMarginConfiguration
import com.fintecsystems.xs2awizard.components.theme.styles.ParagraphStyle
import com.fintecsystems.xs2awizard.components.theme.styles.SizeConstraint
import com.fintecsystems.xs2awizard.components.theme.styles.TextFieldType

/**
 * Colours, shapes and styles of the wizard; an entry left null keeps the wizard's own look.
 */
class XS2ATheme(
    val primaryColor: XS2AColor? = null,
    val backgroundColor: XS2AColor? = null,
    val surfaceColor: XS2AColor? = null,
    val onPrimaryColor: XS2AColor? = null,
    val onSurfaceColor: XS2AColor? = null,
    val colorDivider: XS2AColor? = null,
    val logoVariation: LogoVariation? = null,
    val colorInputBackground: XS2AColor? = null,
    val colorInputHeaderContent: XS2AColor? = null,
    val colorTransparent: XS2AColor? = null,
    val shapeBubble: XS2AShape? = null,
    val textFieldStyle: TextFieldType? = null,
    val primaryButtonStyle: ButtonStyle? = null,
    val secondaryButtonStyle: ButtonStyle? = null,
    val outlinedButtonStyle: ButtonStyle? = null,
    val textButtonStyle: ButtonStyle? = null,
    val floatingButtonStyle: ButtonStyle? = null,
    val shapeButton: XS2AShape? = null,
    val buttonSizeConstraint: SizeConstraint? = null,
    val buttonTextAlignment: XS2AAlignmentHorizontal? = null,
    val paragraphStyleError: ParagraphStyle? = null,
    val paragraphStyleInfo: ParagraphStyle? = null,
    val paragraphStyleWarning: ParagraphStyle? = null,
    val styleTextBox: XS2AShape? = null,
    val buttonPadding: PaddingMarginConfiguration? = null,
    val buttonMargin: PaddingMarginConfiguration? = null,
    val colorHeaderBackground: XS2AColor? = null,
    val colorHeaderForeground: XS2AColor? = null,
    val colorMessageBackground: XS2AColor? = null,
    val colorMessageForeground: XS2AColor? = null,
    val colorMessageBackgroundSender: XS2AColor? = null,
    val colorMessageForegroundSender: XS2AColor? = null,
    val colorBottomBackground: XS2AColor? = null,
    val colorBottomForeground: XS2AColor? = null
)
