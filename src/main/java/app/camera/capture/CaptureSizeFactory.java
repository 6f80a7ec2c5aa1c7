/*
 * Declares a factory that builds a CaptureConfig from four int values and one long.
 */
package app.camera.capture;

import app.camera.capture.config.CaptureConfig;

public interface CaptureSizeFactory {
    CaptureConfig create(int firstValue, int secondValue, int thirdValue, int fourthValue, long longValue);
}
