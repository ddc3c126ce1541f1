// Stand-in helper for CameraX (no library counterpart): makes the YUV_420_888 frames a camera would
// give, from bitmaps, and hands frames and stills to the bound use cases for ProcessCameraProvider.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Frames for whoever plays the camera. A frame is laid out like a device's NV21-backed
 * YUV_420_888 image: a Y plane, then interleaved V/U, the U and V planes being views with pixel
 * stride 2 into that interleaved part.
 */
public final class StandInFrames {

    private StandInFrames() {
    }

    /**
     * A frame of the bitmap's size and content, to be turned by rotationDegrees to be upright.
     * The bitmap's width and height must be even.
     */
    public static ImageProxy fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int color = argb[j * width + i];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                nv21[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    nv21[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return new Frame(new YuvImage(nv21, width, height), rotationDegrees, bitmap);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    public static boolean dispatchFrame(List<UseCase> useCases, ImageProxy frame) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview && frame instanceof Frame) {
                ((Preview) useCase).show(((Frame) frame).preview);
            }
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliver(frame);
                return true;
            }
        }
        frame.close();
        return false;
    }

    public static boolean dispatchStill(List<UseCase> useCases, ImageProxy still) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageCapture && ((ImageCapture) useCase).pendingCount() > 0) {
                return ((ImageCapture) useCase).deliver(still);
            }
        }
        still.close();
        return false;
    }

    public static boolean dispatchFailure(List<UseCase> useCases, ImageCaptureException error) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageCapture && ((ImageCapture) useCase).fail(error)) {
                return true;
            }
        }
        return false;
    }

    public static void cancel(ImageCapture capture) {
        capture.cancelAll();
    }

    /** A frame as ImageProxy. */
    static final class Frame implements ImageProxy {
        final YuvImage image;
        final Bitmap preview;
        private final ImageInfo info;
        private volatile boolean closed;

        Frame(YuvImage image, int rotationDegrees, Bitmap preview) {
            this.image = image;
            this.preview = preview;
            this.info = () -> rotationDegrees;
        }

        @Override
        public Image getImage() {
            return closed ? null : image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return info;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** The android.media.Image of a frame. */
    static final class YuvImage extends Image {
        private final byte[] nv21;
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();

        YuvImage(byte[] nv21, int width, int height) {
            this.nv21 = nv21;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        /** Fresh buffers on each call, each at position 0. */
        @Override
        public Plane[] getPlanes() {
            int ySize = width * height;
            int chroma = ySize / 2;
            ByteBuffer y = ByteBuffer.wrap(nv21, 0, ySize).slice();
            // V comes first in NV21; each plane view stops at its last own sample.
            ByteBuffer v = ByteBuffer.wrap(nv21, ySize, chroma - 1).slice();
            ByteBuffer u = ByteBuffer.wrap(nv21, ySize + 1, chroma - 1).slice();
            return new Plane[]{new YuvPlane(y, width, 1), new YuvPlane(u, width, 2), new YuvPlane(v, width, 2)};
        }

        @Override
        public void close() {
        }
    }

    /** One plane of a frame. */
    static final class YuvPlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        YuvPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public java.nio.ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
