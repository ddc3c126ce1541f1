// Stand-in for CameraX (androidx.camera.view.PreviewView): the view showing the camera preview.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * Shows the newest preview frame, stretched to the view, and gives it back as a bitmap.
 */
public class PreviewView extends FrameLayout {

    private volatile Bitmap frame;

    private final Preview.SurfaceProvider surfaceProvider = bitmap -> {
        frame = bitmap;
        postInvalidate();
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /**
     * The preview shown now, or null before the first frame.
     */
    public Bitmap getBitmap() {
        Bitmap shown = frame;
        return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown != null) {
            canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
