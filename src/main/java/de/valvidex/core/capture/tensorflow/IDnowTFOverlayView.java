/*
 * Draws a dot at each detected document corner, joined by a line to its guide point, in a color
 * chosen from the distance between them. setCorners derives the guide points from card border
 * corners, and DocumentDetector writes corner points, colors and validity flags into the public
 * fields before calling postInvalidate. draw rebuilds the paints from those colors on each pass
 * and, with a listener set, posts a color update for the fragment's card border, or resets that
 * border when no corner is shown. clearCorners removes all markers and empties the hint.
 */
package de.valvidex.core.capture.tensorflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.ui.views.IDnowIDCardBorder;

/**
 * Custom view that draws markers at the corners of the detected document.
 */
public class IDnowTFOverlayView extends View {

    /**
     * Reused for every frame; initPaints refreshes style and color from the color fields before
     * each draw.
     */
    public final Paint strokePaintTopLeft = new Paint();
    public final Paint strokePaintBottomLeft = new Paint();
    public final Paint strokePaintTopRight = new Paint();
    public final Paint strokePaintBottomRight = new Paint();
    public final Paint fillPaintTopLeft = new Paint();
    public final Paint fillPaintBottomLeft = new Paint();
    public final Paint fillPaintTopRight = new Paint();
    public final Paint fillPaintBottomRight = new Paint();

    /**
     * Positions in view pixels; a null corner is not drawn.
     */
    public PointF cornerTopLeft;
    public PointF cornerBottomLeft;
    public PointF cornerTopRight;
    public PointF cornerBottomRight;

    /**
     * Color ints chosen by colorForDistance; 0 is fully transparent until a detection sets them.
     */
    public int colorTopLeft = 0;
    public int colorBottomLeft = 0;
    public int colorTopRight = 0;
    public int colorBottomRight = 0;

    /**
     * Guide points set by setCorners; while one is null the detector treats that corner as
     * invalid.
     */
    public PointF insetTopLeft;
    public PointF insetBottomLeft;
    public PointF insetTopRight;
    public PointF insetBottomRight;

    /**
     * Written by the detector and read by checkPosition; all four must be true before a capture is
     * considered.
     */
    public boolean topLeftValid = false;
    public boolean bottomLeftValid = false;
    public boolean topRightValid = false;
    public boolean bottomRightValid = false;

    /**
     * Must be a DocumentCaptureFragment, because the border and hint methods cast it to that type.
     */
    public UiFeedbackListener listener;

    public IDnowTFOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Paints are set up at once so they carry a style before the first draw.
        initPaints();
    }

    /**
     * Copies each marker color to the matching corner of the fragment's card border and redraws
     * it; nothing happens when fragmentType is 12 or the border is missing.
     */
    private void updateBorderColors() {
        DocumentCaptureFragment dcf = (DocumentCaptureFragment) listener;
        if (dcf.fragmentType != 12) {
            IDnowIDCardBorder border = dcf.cardBorder;
            if (border != null) {
                ColorHelper.applyColor(border.topLeftCorner, colorTopLeft);
                ColorHelper.applyColor(border.topRightCorner, colorTopRight);
                ColorHelper.applyColor(border.bottomLeftCorner, colorBottomLeft);
                ColorHelper.applyColor(border.bottomRightCorner, colorBottomRight);
                border.postInvalidate();
            }
        }
    }

    /**
     * Gives the whole border its normal color again once no marker is shown.
     */
    private void resetBorderColor() {
        DocumentCaptureFragment dcf = (DocumentCaptureFragment) listener;
        if (dcf.fragmentType != 12) {
            IDnowIDCardBorder border = dcf.cardBorder;
            if (border != null) {
                border.setColor(ColorHelper.getColor(ColorHelper.ColorToken.IDCARD_BORDER_NORMAL));
            }
        }
    }

    /**
     * Bands: up to 110 is optimal, up to 220 near, anything beyond is far. Example: 150 gives
     * near, and Integer.MAX_VALUE, used for missing or outside corners, gives far.
     */
    public final int colorForDistance(double value) {
        if (value <= 110.0f) {
            return ColorHelper.getColor(ColorHelper.ColorToken.TF_DISTANCE_OPTIMAL);
        }
        else if (value > 110.0f && value <= 220.0f) {
            return ColorHelper.getColor(ColorHelper.ColorToken.TF_DISTANCE_NEAR);
        }
        else {
            return ColorHelper.getColor(ColorHelper.ColorToken.TF_DISTANCE_FAR);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Paints are rebuilt on every pass so color changes made since the last frame appear; this
        // also restores paints that were reset below.
        initPaints();

        // A marker needs both the corner and its guide point, since the line runs between them;
        // otherwise its paints are reset.
        if (cornerTopLeft != null && insetTopLeft != null) {

            canvas.drawCircle(cornerTopLeft.x, cornerTopLeft.y, 20, fillPaintTopLeft);
            canvas.drawLine(insetTopLeft.x, insetTopLeft.y, cornerTopLeft.x, cornerTopLeft.y, strokePaintTopLeft);
        }
        else {
            strokePaintTopLeft.reset();
            fillPaintTopLeft.reset();
        }

        if (cornerBottomLeft != null && insetBottomLeft != null) {

            canvas.drawCircle(cornerBottomLeft.x, cornerBottomLeft.y, 20, fillPaintBottomLeft);
            canvas.drawLine(insetBottomLeft.x, insetBottomLeft.y, cornerBottomLeft.x, cornerBottomLeft.y, strokePaintBottomLeft);
        }
        else {
            strokePaintBottomLeft.reset();
            fillPaintBottomLeft.reset();
        }

        if (cornerTopRight != null && insetTopRight != null) {

            canvas.drawCircle(cornerTopRight.x, cornerTopRight.y, 20, fillPaintTopRight);
            canvas.drawLine(insetTopRight.x, insetTopRight.y, cornerTopRight.x, cornerTopRight.y, strokePaintTopRight);
        }
        else {
            strokePaintTopRight.reset();
            fillPaintTopRight.reset();
        }

        if (cornerBottomRight != null && insetBottomRight != null) {

            canvas.drawCircle(cornerBottomRight.x, cornerBottomRight.y, 20, fillPaintBottomRight);
            canvas.drawLine(insetBottomRight.x, insetBottomRight.y, cornerBottomRight.x, cornerBottomRight.y, strokePaintBottomRight);
        }
        else {
            strokePaintBottomRight.reset();
            fillPaintBottomRight.reset();
        }

        // Posting defers the border update until after this draw pass returns.
        if (listener != null) {
            if (cornerTopLeft == null && cornerBottomLeft == null && cornerTopRight == null && cornerBottomRight == null) {
                runOnMainThread(this::resetBorderColor);
            }
            else {
                runOnMainThread(this::updateBorderColors);
            }
        }
    }

    public void clearCorners() {
        // Acts only when some corner is set, so repeated calls do not redraw or clear the hint
        // again; colors and guide points are kept.
        if (cornerTopLeft != null || cornerBottomLeft != null || cornerTopRight != null || cornerBottomRight != null) {
            cornerTopLeft = null;
            cornerBottomLeft = null;
            cornerTopRight = null;
            cornerBottomRight = null;

            topLeftValid = false;
            bottomLeftValid = false;
            topRightValid = false;
            bottomRightValid = false;

            postInvalidate();
            if (listener != null) {
                runOnMainThread(this::clearFeedback);
            }
        }
    }

    public void setCorners(PointF cornerTopLeft, PointF cornerBottomLeft, PointF cornerTopRight, PointF cornerBottomRight) {

        // All four corners are required; otherwise every guide is cleared, which makes the
        // detector mark all corners invalid.
        if (cornerTopLeft != null && cornerBottomLeft != null && cornerTopRight != null && cornerBottomRight != null) {
            // Each guide lies 12 px inward on both axes. Example: a top left corner at (100, 200)
            // gives (112, 212), and a bottom right corner at (900, 700) gives (888, 688).
            this.insetTopLeft = new PointF(cornerTopLeft.x + 12, cornerTopLeft.y + 12);
            this.insetBottomLeft = new PointF(cornerBottomLeft.x + 12, cornerBottomLeft.y - 12);
            this.insetTopRight = new PointF(cornerTopRight.x - 12, cornerTopRight.y + 12);
            this.insetBottomRight = new PointF(cornerBottomRight.x - 12, cornerBottomRight.y - 12);
        }
        else {
            this.insetTopLeft = null;
            this.insetBottomLeft = null;
            this.insetTopRight = null;
            this.insetBottomRight = null;
        }
    }

    /**
     * Strokes are 10 px wide for the guide lines, while fills color the 20 px radius corner dots.
     */
    public final void initPaints() {

        strokePaintTopLeft.setStyle(Paint.Style.STROKE);
        strokePaintTopLeft.setStrokeWidth(10);
        strokePaintTopLeft.setColor(colorTopLeft);

        strokePaintBottomLeft.setStyle(Paint.Style.STROKE);
        strokePaintBottomLeft.setStrokeWidth(10);
        strokePaintBottomLeft.setColor(colorBottomLeft);

        strokePaintTopRight.setStyle(Paint.Style.STROKE);
        strokePaintTopRight.setStrokeWidth(10);
        strokePaintTopRight.setColor(colorTopRight);

        strokePaintBottomRight.setStyle(Paint.Style.STROKE);
        strokePaintBottomRight.setStrokeWidth(10);
        strokePaintBottomRight.setColor(colorBottomRight);

        fillPaintTopLeft.setStyle(Paint.Style.FILL);
        fillPaintTopLeft.setColor(colorTopLeft);

        fillPaintBottomLeft.setStyle(Paint.Style.FILL);
        fillPaintBottomLeft.setColor(colorBottomLeft);

        fillPaintTopRight.setStyle(Paint.Style.FILL);
        fillPaintTopRight.setColor(colorTopRight);

        fillPaintBottomRight.setStyle(Paint.Style.FILL);
        fillPaintBottomRight.setColor(colorBottomRight);
    }

    /**
     * An empty hint removes any movement or quality message.
     */
    private void clearFeedback() {
        ((DocumentCaptureFragment) listener).updateHint("");
    }

    /**
     * A new main looper Handler is created per call, so the task always runs later, even when
     * called on the main thread.
     */
    public final void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setUiFeedbackListener(UiFeedbackListener listener) {
        this.listener = listener;
    }
}
