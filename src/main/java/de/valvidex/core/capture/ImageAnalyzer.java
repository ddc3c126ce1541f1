package de.valvidex.core.capture;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.tensorflow.DocumentDetector;
import de.valvidex.core.data.BitmapHolder;
import de.valvidex.core.data.CaptureResult;
import de.valvidex.core.data.CaptureSession;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.util.FrameBuffer;
import de.valvidex.core.util.Logger;
import de.valvidex.core.util.Timer;

import java.nio.ByteBuffer;
import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.vision.detector.Detection;

/**
 * Every path casts listener to CameraCapture, so constructing this with any other AnalyzerListener
 * fails with a ClassCastException on the first frame or capture result.
 */
public class ImageAnalyzer implements DocumentDetector.CaptureCallback {

    public final AnalyzerListener listener;
    public final TargetSize target;
    public final DocumentDetector detector;

    public ImageAnalyzer(AnalyzerListener listener, TargetSize target, DocumentDetector detector) {
        this.listener = listener;
        this.target = target;
        this.detector = detector;

        // Registering here makes the detector's captureListener this analyzer, which the
        // detector-less fallback in analyzeImage relies on.
        detector.setCaptureListener(this);
    }

    public interface AnalyzerListener {
    }

    public interface BitmapReceiver {
        /**
         * Takes a bitmap of the screen for conversion into a frame.
         */
        void deliverBitmap(Bitmap source);
    }

    public interface CaptureTarget {
    }

    /**
     * Analyzer for the preview stream. A frame is analyzed while capture is allowed or once the start time has
     * timed out, unless the capture is in photo mode; otherwise it is dropped and the overlay is cleared.
     */
    public class ThrottledAnalyzer implements ImageAnalysis.Analyzer {
        /**
         * Analyze an input frame or drop it.
         *
         * @param imageProxy
         */
        @Override
        public void analyze(ImageProxy imageProxy) {
            CameraCapture delegate = (CameraCapture) listener;

            long currentTime = System.currentTimeMillis();
            boolean processFrame = true;

            // Frames are always processed while startTime is -1. With -2 they are dropped for as
            // long as capture is not allowed. For any other value they are dropped until startTime
            // + timeoutMillis has passed.
            if (!delegate.isCaptureAllowed() && delegate.startTime != -1L &&
                    (delegate.startTime == -2L || delegate.startTime + delegate.timeoutMillis > currentTime)) {
                processFrame = false;
            }

            // Photo mode drops preview frames even when processFrame is true.
            if (processFrame && !delegate.photoMode) {
                try {
                    analyzeImage(ImageAnalyzer.this, imageProxy);
                    // analyzeImage closes the proxy itself, so returning here avoids a second
                    // close.
                    return;
                } catch (Exception e) {
                    imageProxy.close();
                    return;
                }
            }
            imageProxy.close();
            detector.clearOverlay();
        }
    }

    public class ImageCallback extends ImageCapture.OnImageCapturedCallback {
        @Override
        public void onCaptureSuccess(ImageProxy image) {
            super.onCaptureSuccess(image);
            try {
                analyzeImage(ImageAnalyzer.this, image);
            } catch (Exception e) {
                ((CameraCapture) listener).onCaptureError(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Exception thrown while processing image", e.getCause()));
            } finally {
                image.close();
            }
        }

        @Override
        public void onError(ImageCaptureException exception) {
            super.onError(exception);
            ((CameraCapture) listener).onCaptureError(exception);
        }
    }

    /**
     * Copies the Y plane and the chroma values of the frame into one byte array, rotates it upright and either
     * runs the object detection on it or stores it directly.
     */
    public static void analyzeImage(ImageAnalyzer analyzer, ImageProxy imageProxy) {
        Image mediaImage = imageProxy.getImage();

        if (mediaImage != null) {
            int imageWidth = mediaImage.getWidth();
            int imageHeight = mediaImage.getHeight();
            // The target size is taken from the first frame that arrives while it is still -1, and
            // this method never changes it afterwards.
            if (analyzer.target.targetWidth == -1 || analyzer.target.targetHeight == -1) {
                analyzer.target.targetWidth = imageWidth;
                analyzer.target.targetHeight = imageHeight;
            }

            Image.Plane[] planes = mediaImage.getPlanes();

            ByteBuffer yBuffer = planes[0].getBuffer(); //Y
            ByteBuffer uBuffer = planes[1].getBuffer(); //U
            ByteBuffer vBuffer = planes[2].getBuffer(); //V

            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();
            int bitsPerPixel = ImageFormat.getBitsPerPixel(mediaImage.getFormat());
            int rowStride = planes[0].getRowStride();
            int bufferPixelStride = planes[1].getPixelStride();

            // The size comes from the format's bits per pixel. At 12 bits and 640x480 this is
            // 460,800 bytes: 307,200 for Y, then the chroma.
            byte[] data = new byte[(width * height * bitsPerPixel) / 8];
            int offset = 0;

            // These are read before any get() because the reads below move the buffer positions.
            // yRemaining later sizes nv21Data.
            int yRemaining = yBuffer.remaining();
            int vRemaining = vBuffer.remaining();
            int uRemaining = uBuffer.remaining();

            // Row stride is the total number of bytes occupied in memory by a row of the image.
            // Because of padding, this may be a different value from width * pixelStride.
            int yRowStridePadding = rowStride - width;

            if (width == rowStride) {
                // There is no padding, so we can get the whole Y plane at once
                yBuffer.get(data, 0, width * height);
                offset = width * height;
            } else {
                // There is padding at the end of each row, so we have to get it row by row
                for (int i = 0; i < height; i++) {
                    // Get an entire row of Y values at once
                    yBuffer.get(data, offset, width);
                    offset += width;
                    if (yBuffer.limit() > yBuffer.position() + yRowStridePadding) {
                        // There could be padding, so skip it if necessary
                        yBuffer.position(yBuffer.position() + yRowStridePadding);
                    } else {
                        // Last row doesn't have buffer padding
                        break;
                    }
                }
            }

            // In a planar layout a chroma row holds width / 2 samples per plane. In an interleaved
            // layout a row of the V buffer spans the full width.
            int rowSize = width;
            if (bufferPixelStride == 1) {
                rowSize = width / 2;
            }

            // With a pixel stride other than 1, one chroma row fewer than height / 2 is copied
            // here and the final row after the loop; a planar layout copies every row here.
            for (int i = 0; i < (height / 2) - (bufferPixelStride == 1 ? 0 : 1); i++) {
                if (bufferPixelStride == 1) {
                    // Interleave the V and U values
                    for (int j = 0; j < rowSize; j++) {
                        data[offset++] = vBuffer.get();
                        data[offset++] = uBuffer.get();
                        if (j == yRowStridePadding) {
                            uBuffer.position(uBuffer.position() + yRowStridePadding);
                            vBuffer.position(vBuffer.position() + yRowStridePadding);
                        }
                    }
                } else {
                    // u and v values are separated, get the row of V
                    vBuffer.get(data, offset, rowSize);
                    vBuffer.position(vBuffer.position() + yRowStridePadding);
                    offset += rowSize;
                }
            }

            if (bufferPixelStride != 1) {
                // there might still be values to get, get the last row
                vBuffer.get(data, offset, rowSize - bufferPixelStride + 1);
            }


            int rotation = imageProxy.getImageInfo().getRotationDegrees();

            if (rotation != 0) {
                // Only 0, 90, 180 and 270 are accepted.
                if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
                    throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
                }
                byte[] input = data;
                byte[] output = new byte[data.length];
                int offsetUV = width * height;
                // At 90 and 270 the axes swap. flipX holds for 90 and 180, and flipY for 180 and
                // 270. For a 640x480 frame at 90, pixel (0,0) lands at column 479 of row 0 in a
                // 480-wide output.
                boolean flip = rotation % 180 != 0;
                boolean flipX = rotation % 270 != 0;
                boolean flipY = rotation >= 180;

                for (int j = 0; j < height; ++j) {
                    for (int i = 0; i < width; ++i) {
                        int yIn = j * width + i;
                        // Each 2x2 block of pixels shares one chroma pair, found at chroma row j /
                        // 2 and the even column i & ~1.
                        int uIn = offsetUV + (j / 2) * width + (i & ~1);
                        int vIn = uIn + 1;
                        int wOut = flip ? height : width;
                        int hOut = flip ? width : height;
                        int iSwapped = flip ? j : i;
                        int jSwapped = flip ? i : j;
                        int iOut = flipX ? wOut - iSwapped - 1 : iSwapped;
                        int jOut = flipY ? hOut - jSwapped - 1 : jSwapped;
                        int yOut = jOut * wOut + iOut;
                        int uOut = offsetUV + (jOut / 2) * wOut + (iOut & ~1);
                        int vOut = uOut + 1;
                        output[yOut] = (byte) (0xFF & input[yIn]);
                        output[uOut] = (byte) (0xFF & input[uIn]);
                        output[vOut] = (byte) (0xFF & input[vIn]);
                    }
                }

                data = output;
                // At 90 and 270 the upright frame is as wide as the camera frame was high.
                if (flip) {
                    width = imageHeight;
                    height = imageWidth;
                }
            }
            // This holds only the first yRemaining bytes of the upright frame, the luminance part
            // as sized by the Y buffer.
            byte[] nv21Data = new byte[yRemaining];
            System.arraycopy(data, 0, nv21Data, 0, yRemaining);


            CaptureResult process = new CaptureResult(data, height, width, 4, 0);
            // Reusing process.frameId ties both results to the same frame.
            CaptureResult fullRes = new CaptureResult(nv21Data, height, width, 5, 0, process.frameId);

            CameraCapture delegate = (CameraCapture) analyzer.listener;

            // Detection runs only while capture is allowed. Otherwise the frame is stored without
            // detection and the overlay is cleared.
            if (delegate.isCaptureAllowed()) {
                DocumentDetector detector = analyzer.detector;
                detector.prepareFrame();
                long uptimeMillis = SystemClock.uptimeMillis();
                // The orchestrator's converter is taken lazily on the first detected frame and
                // kept from then on.
                if (detector.frameConverter == null) {
                    detector.frameConverter = IDnowOrchestrator.getInstance().frameConverter;
                }
                BitmapHolder converted = detector.frameConverter.toBitmap(process.data, process.height, process.width);
                Bitmap bitmap;
                if (converted.bitmap != null) {
                    // Scale the frame into a 480x640 box for the object detector
                    Matrix matrix = new Matrix();
                    // CENTER keeps the aspect ratio. A 1920x1080 frame scales by min(480/1920,
                    // 640/1080) = 0.25 to 480x270.
                    matrix.setRectToRect(new RectF(0.0F, 0.0F, converted.bitmap.getWidth(), converted.bitmap.getHeight()),
                            new RectF(0.0F, 0.0F, 480.0F, 640.0F), Matrix.ScaleToFit.CENTER);
                    Bitmap source = converted.bitmap;
                    // Scaled to the size the matrix maps it to (a matrix copy has no pixels on the JVM host).
                    RectF scaled = new RectF(0.0F, 0.0F, source.getWidth(), converted.bitmap.getHeight());
                    matrix.mapRect(scaled);
                    bitmap = Bitmap.createScaledBitmap(source, Math.round(scaled.width()), Math.round(scaled.height()), true);
                } else {
                    bitmap = null;
                }
                if (detector.objectDetector != null && bitmap != null) {
                    TensorImage tensorImage = TensorImage.fromBitmap(bitmap);
                    List<Detection> detections = detector.objectDetector.detect(tensorImage);
                    // Only the first detection is passed on. An empty or null list counts as the
                    // object being lost.
                    if (detections != null && detections.size() > 0) {
                        detector.onObjectFound();
                        detector.processDetection(detections.get(0), tensorImage, process, fullRes, uptimeMillis);
                    } else {
                        detector.onObjectLost();
                        detector.clearOverlay();
                    }
                } else {
                    // Without a detector or bitmap, frames are still stored so the capture flow
                    // does not stall.
                    Logger.warn("TensorFlow Object detector still not initialized or bitmap is null - accept frames to continue");
                    DocumentDetector.CaptureCallback callback = detector.captureListener;
                    if (callback != null) {
                        ((CameraCapture) ((ImageAnalyzer) callback).listener).storeFrames(process, fullRes);
                    }
                }
            } else {
                analyzer.detector.clearOverlay();
                delegate.storeFrames(process, fullRes);
            }
        }
        // The proxy is closed here even when getImage() returned null.
        imageProxy.close();
    }

    public class BitmapFrameConverter implements BitmapReceiver {

        public final CaptureTarget target;
        public final ImageAnalyzer analyzer;
        public Timer frameSink;
        public final CaptureSession session;
        public final FrameBuffer buffer = new FrameBuffer();

        public BitmapFrameConverter(CaptureTarget target) {
            this.target = target;
            session = IDnowOrchestrator.getInstance().getCaptureSession();
            analyzer = ImageAnalyzer.this;
        }

        /**
         * Turns an NV21 frame of the given size into a bitmap; the holder is empty when the data
         * is too short for that size.
         */
        public BitmapHolder toBitmap(byte[] nv21, int height, int width) {
            if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
                return new BitmapHolder(null);
            }
            return new BitmapHolder(ImageProcessor.toBitmap(nv21, width, height, buffer.pixels(width * height)));
        }

        @Override
        public void deliverBitmap(Bitmap source) {
            if (source == null) {
                return;
            }

            int targetWidth = ImageAnalyzer.this.target.targetWidth;
            // Frames are ignored until analyzeImage has fixed the target size from a camera frame.
            if (targetWidth == -1) return;
            int targetHeight = ImageAnalyzer.this.target.targetHeight;
            if (targetHeight == -1) return;

            BitmapHolder sourceContainer = new BitmapHolder(source);
            // resize receives height before width.
            BitmapHolder dst = session.resize(sourceContainer, targetHeight, targetWidth);
            if (dst == null) {
                return;
            }
            Bitmap targetImage = dst.bitmap;

            if (targetImage == null) {
                return;
            }

            int width = targetImage.getWidth();
            int height = targetImage.getHeight();

            int[] argb = new int[width * height];

            targetImage.getPixels(argb, 0, width, 0, 0, width, height);

            // NV21 uses 1.5 bytes per pixel. For 480x640 that is 307,200 for Y plus 153,600 for
            // the interleaved V and U.
            byte[] yuv = new byte[width * height * 3 / 2];
            int y_index = 0;
            int uv_index = width * height;

            int R, G, B, Y, U, V;
            int index = 0;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {

                    R = (argb[index] & 0xff0000) >> 16;
                    G = (argb[index] & 0xff00) >> 8;
                    B = (argb[index] & 0xff) >> 0;


                    // well known RGB to YUV algorithm
                    Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                    U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                    V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;


                    // Clamping keeps each value within one unsigned byte before the narrowing
                    // cast.
                    Y = Y < 0 ? 0 : (Y > 255 ? 255 : Y);
                    U = U < 0 ? 0 : (U > 255 ? 255 : U);
                    V = V < 0 ? 0 : (V > 255 ? 255 : V);

                    yuv[y_index++] = (byte) Y;
                    // index runs across rows, so it matches column parity only when width is even.
                    // In that case one V,U pair is written per 2x2 block, V first.
                    if (j % 2 == 0 && index % 2 == 0) {
                        yuv[uv_index++] = (byte) V;
                        yuv[uv_index++] = (byte) U;
                    }
                    index++;
                }
            }

            // Both results share the same yuv array and the same dimensions.
            CaptureResult previewProcess = new CaptureResult(yuv, targetHeight, targetWidth, 4, 0);
            CaptureResult fullResProcess = new CaptureResult(yuv, targetHeight, targetWidth, 4, 0);

            ((CameraCapture) listener).storeFrames(previewProcess, fullResProcess);
        }
    }

}
