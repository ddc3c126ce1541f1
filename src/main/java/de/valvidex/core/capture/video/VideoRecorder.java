package de.valvidex.core.capture.video;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Video recording of the ident. Made for a context, it picks its video source: the front camera,
 * else the first camera; none when the device has no camera.
 */
public class VideoRecorder {

    /**
     * Id of the camera the video is recorded from; null when the device has no camera.
     */
    public final String videoSource;

    public VideoRecorder(Context context) {
        this.videoSource = findVideoSource(context);
    }

    private static String findVideoSource(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return null;
        }
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String cameraId : cameraIds) {
                Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return cameraId;
                }
            }
            return cameraIds.length > 0 ? cameraIds[0] : null;
        } catch (CameraAccessException | IllegalArgumentException e) {
            return null;
        }
    }
}
