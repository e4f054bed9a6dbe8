/*
 * Static helpers for the legacy android.hardware.Camera API. They find a back or front camera by
 * scanning every camera index, open a camera without throwing, and work out and apply the preview
 * rotation from the activity's display rotation. They also pick a preview size by height and
 * aspect ratio, and set a focus mode only when the device lists it. No state is kept between
 * calls.
 */
package com.zallarix.recoderlib.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class CameraUtil {

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }



    /**
     * Scans every camera index and keeps the last one that faces back, so with several back
     * cameras the highest index wins; returns -1 when there is none or the count is zero.
     */
    public static int findBackCameraId() {
        int cameraId = -1;
        int cameraCount = getCameraCount();
        // One CameraInfo is reused, because getCameraInfo overwrites its fields on each pass.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        return cameraId;
    }



    /**
     * Uses the same scan as findBackCameraId for front-facing cameras, with the same last-match
     * and -1 rules.
     */
    public static int findFrontCameraId() {
        int cameraId = -1;
        int cameraCount = getCameraCount();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        return cameraId;
    }


    /**
     * Any exception from Camera.open, such as the camera already being in use, is swallowed, so
     * callers must check the result for null.
     */
    public static Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            // the camera could not be opened; null is returned
        }
        return camera;
    }



    /**
     * Applies the angle from calculateDisplayOrientation to the camera and also returns it to the
     * caller.
     */
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        int result = calculateDisplayOrientation(activity, cameraId);
        camera.setDisplayOrientation(result);
        return result;
    }


    /**
     * Converts the display rotation to degrees and combines it with the sensor mounting angle from
     * CameraInfo; a rotation outside the four cases leaves degrees at 0.
     */
    public static int calculateDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int result;
        // Front cameras are mirrored, so the two angles are summed and then inverted: sensor 270
        // at rotation 90 gives (270+90)%360=0, then (360-0)%360=0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back cameras subtract the display rotation, and adding 360 keeps the operand
            // non-negative: sensor 90 at rotation 270 gives (90-270+360)%360=180.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }


    /**
     * Given the list of available camera sizes, return the one whose height is closest to the
     * target height, preferring sizes with an aspect ratio above 1:1 and up to 3:2
     *
     * @param supportedSizes Source of camera sizes
     * @param height Target height
     * @return The closest size
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> supportedSizes, int height) {
        // This is still null at the end only if supportedSizes is empty, because the fallback loop
        // accepts any size.
        Camera.Size optimalSize = null;

        double minHeightDiff = Double.MAX_VALUE;

        // Find the height closest to target height and an aspect ratio 1:1-3:2
        for (Camera.Size size : supportedSizes) {
            // The cast to double makes 640x480 give 1.333 instead of integer 1.
            double ratio = size.width / (double)size.height;
            // Keeps landscape ratios above 1 and up to 1.5: 640x480 (1.333) passes, while square
            // sizes and 1280x720 (1.777) are skipped.
            if (ratio <= 1 || ratio > 1.5) {
                continue;
            }

            // Strict less-than keeps the earliest size when several have the same height
            // difference.
            if (Math.abs(size.height - height) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - height);
            }
        }

        //If no optimal size found, find the minimum difference in height.
        if (optimalSize == null) {
            // The second pass ignores aspect ratio and runs only when no size passed the ratio
            // filter.
            minHeightDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportedSizes) {
                if (Math.abs(size.height - height) < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }


    public static void setFocusMode(String focusMode, Camera camera) {
        // Parameters are fetched, edited and written back as a whole; an unsupported mode leaves
        // them unchanged, but setParameters is still called.
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
    }


}
