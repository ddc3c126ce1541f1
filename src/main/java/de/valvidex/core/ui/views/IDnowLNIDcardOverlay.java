package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera picture around the card window of the document capture. The window is
 * centred on the screen; its width is a share of the screen width and its height follows the
 * document's aspect ratio.
 */
public class IDnowLNIDcardOverlay extends View {

    /** Width to height of an ID card (ID-1, 85.6 x 54 mm). */
    public static final float CARD_ASPECT = 1.586f;
    /** Width to height of a passport page or other large document (ID-3, 125 x 88 mm). */
    public static final float LARGE_DOCUMENT_ASPECT = 1.42f;

    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();
    private float widthShare = 0.85f;
    private float aspect = CARD_ASPECT;
    /** Screen height to width; 0 leaves the window's height uncapped. */
    private float screenRatio;

    public IDnowLNIDcardOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(0x99000000);
        shadePath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Switches to the large-document window: widthShare of the screen width, no taller than half
     * the screen (screenRatio is the screen's height to width).
     */
    public void setCardScale(float widthShare, float screenRatio) {
        this.widthShare = widthShare;
        this.aspect = LARGE_DOCUMENT_ASPECT;
        this.screenRatio = screenRatio;
        invalidate();
    }

    /**
     * The card window on a screen of the given size, in that screen's pixels.
     */
    public RectF getCardRect(float width, float height) {
        float cardWidth = width * widthShare;
        float cardHeight = cardWidth / aspect;
        if (screenRatio > 0 && cardHeight > width * screenRatio / 2) {
            cardHeight = width * screenRatio / 2;
        }
        float left = (width - cardWidth) / 2;
        float top = (height - cardHeight) / 2;
        return new RectF(left, top, left + cardWidth, top + cardHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF window = getCardRect(getWidth(), getHeight());
        shadePath.reset();
        shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadePath.addRoundRect(window, 16f, 16f, Path.Direction.CW);
        canvas.drawPath(shadePath, shadePaint);
    }
}
