/*
 * Declares a class with no fields or methods.
 */
package app.camera.capture.config;

public class CaptureConfig {
}
