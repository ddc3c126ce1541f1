package de.valvidex.core.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One captured frame: its bytes (NV21, or only the luminance part), its size and the id of the
 * camera frame it came from. The callers' type (4 for a full NV21 frame, 5 for the luminance part
 * only) and rotation (0: upright) are not kept; nothing reads them.
 */
public class CaptureResult {

    private static final AtomicLong NEXT_FRAME_ID = new AtomicLong(1);

    public final byte[] data;
    public final int height;
    public final int width;
    /** Results made from the same camera frame share this id. */
    public final long frameId;

    /**
     * A result for a new frame, with a fresh frame id.
     */
    public CaptureResult(byte[] data, int height, int width, int type, int rotation) {
        this(data, height, width, type, rotation, NEXT_FRAME_ID.getAndIncrement());
    }

    /**
     * A result belonging to the frame with the given id.
     */
    public CaptureResult(byte[] data, int height, int width, int type, int rotation, long frameId) {
        this.data = data;
        this.height = height;
        this.width = width;
        this.frameId = frameId;
    }
}
