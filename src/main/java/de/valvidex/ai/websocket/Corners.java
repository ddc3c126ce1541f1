package de.valvidex.ai.websocket;

import java.io.Serializable;

/**
 * The four corners of the card frame on screen, in pixels: top-left, top-right, bottom-left,
 * bottom-right.
 */
public class Corners implements Serializable {
    public final double topLeftX;
    public final double topLeftY;
    public final double topRightX;
    public final double topRightY;
    public final double bottomLeftX;
    public final double bottomLeftY;
    public final double bottomRightX;
    public final double bottomRightY;

    public Corners(double topLeftX, double topLeftY, double topRightX, double topRightY,
                   double bottomLeftX, double bottomLeftY, double bottomRightX, double bottomRightY) {
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.topRightX = topRightX;
        this.topRightY = topRightY;
        this.bottomLeftX = bottomLeftX;
        this.bottomLeftY = bottomLeftY;
        this.bottomRightX = bottomRightX;
        this.bottomRightY = bottomRightY;
    }
}
