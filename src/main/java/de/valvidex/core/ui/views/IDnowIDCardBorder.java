package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card frame of the document capture: an L-shaped bracket at each of the four corners, each in
 * its own paint so the detection can colour them one by one.
 */
public class IDnowIDCardBorder extends View {

    /** Length of each bracket arm and its width, in pixels. */
    private static final float ARM = 60f;
    private static final float STROKE = 10f;

    public final Paint topLeftCorner = newPaint();
    public final Paint topRightCorner = newPaint();
    public final Paint bottomLeftCorner = newPaint();
    public final Paint bottomRightCorner = newPaint();

    /** Corner points as x, y pairs: top-left, top-right, bottom-left, bottom-right; null until set. */
    private float[] corners;

    public IDnowIDCardBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        return paint;
    }

    /**
     * Places the four corners and colours each.
     */
    public void setCorners(float topLeftX, float topLeftY, float topRightX, float topRightY,
                           float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY,
                           int topLeftColor, int topRightColor, int bottomLeftColor, int bottomRightColor) {
        corners = new float[]{topLeftX, topLeftY, topRightX, topRightY,
                bottomLeftX, bottomLeftY, bottomRightX, bottomRightY};
        topLeftCorner.setColor(topLeftColor);
        topRightCorner.setColor(topRightColor);
        bottomLeftCorner.setColor(bottomLeftColor);
        bottomRightCorner.setColor(bottomRightColor);
        invalidate();
    }

    /**
     * Gives all four corners one colour.
     */
    public void setColor(int color) {
        topLeftCorner.setColor(color);
        topRightCorner.setColor(color);
        bottomLeftCorner.setColor(color);
        bottomRightCorner.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (corners == null) {
            return;
        }
        // Each bracket's arms point along the card's edges, away from its corner.
        drawBracket(canvas, corners[0], corners[1], ARM, ARM, topLeftCorner);
        drawBracket(canvas, corners[2], corners[3], -ARM, ARM, topRightCorner);
        drawBracket(canvas, corners[4], corners[5], ARM, -ARM, bottomLeftCorner);
        drawBracket(canvas, corners[6], corners[7], -ARM, -ARM, bottomRightCorner);
    }

    private static void drawBracket(Canvas canvas, float x, float y, float dx, float dy, Paint paint) {
        canvas.drawLine(x, y, x + dx, y, paint);
        canvas.drawLine(x, y, x, y + dy, paint);
    }
}
