/*
 * Holds one preview size: its index, aspect ratio, width and height, all in public mutable fields
 * set by the constructor.
 */
package app.camera.capture;

import android.util.Rational;

public final class PreviewSize {
    public Rational aspectRatio;
    public int height;
    public int index;
    public int width;

    public PreviewSize(int index, Rational rational, int width, int height) {
        this.index = index;
        this.aspectRatio = rational;
        this.width = width;
        this.height = height;
    }
}
