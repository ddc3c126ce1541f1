package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the screen around an upright oval in which the user places the face for the selfie and
 * liveness steps.
 */
public class IDnowSelfieOverlay extends View {

    /** Oval width as a share of the screen width. */
    private static final float OVAL_WIDTH_RATIO = 0.7f;
    /** Oval height as a multiple of its width. */
    private static final float OVAL_ASPECT = 1.3f;
    /** Largest oval height as a share of the screen height. */
    private static final float MAX_OVAL_HEIGHT_RATIO = 0.55f;
    /** Oval top as a share of the screen height. */
    private static final float OVAL_TOP_RATIO = 0.18f;

    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();

    public IDnowSelfieOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(179, 0, 0, 0));
        shadePaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The face oval for an area of the given size in pixels: centred horizontally, 70% of the
     * width wide and 1.3 times as high as wide (smaller on wide areas so it keeps within 55% of
     * the height), its top at 18% of the height.
     */
    public RectF getOvalRect(float width, float height) {
        float ovalWidth = width * OVAL_WIDTH_RATIO;
        float ovalHeight = ovalWidth * OVAL_ASPECT;
        float maxHeight = height * MAX_OVAL_HEIGHT_RATIO;
        if (ovalHeight > maxHeight) {
            ovalHeight = maxHeight;
            ovalWidth = ovalHeight / OVAL_ASPECT;
        }
        float left = (width - ovalWidth) / 2f;
        float top = height * OVAL_TOP_RATIO;
        return new RectF(left, top, left + ovalWidth, top + ovalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF oval = getOvalRect(getWidth(), getHeight());
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadePath.addOval(oval, Path.Direction.CW);
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawOval(oval, borderPaint);
    }
}
