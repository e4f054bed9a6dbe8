/*
 * Converts the frame to ARGB pixel by pixel, wraps it in a Bitmap and saves it as a JPEG named
 * from the current time. It then calls take with the path, or with null when saving fails, and
 * with the frame's centre.
 */
package zxing.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.File;

import zxing.util.FileUtil;

/**
 * Turns one NV21 preview frame into a JPEG file in the cache folder and reports it.
 */
class ShotCallback implements Camera.PreviewCallback {
    private final CameraManager manager;
    private final CameraManager.TakeInterface take;

    ShotCallback(CameraManager manager, CameraManager.TakeInterface take) {
        this.manager = manager;
        this.take = take;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // One int per pixel; for example, 640x480 needs 307,200 ints, about 1.2 MB.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = data[y * width + x] & 0xff;
                // After the width*height luma plane, NV21 stores one V,U pair for each 2x2 block.
                // The pair sits at row y>>1 of that plane and even column x&~1; for x=5, y=3 it is
                // read at width*height + width + 4.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // These are the standard YUV-to-RGB coefficients; clamp keeps each channel in
                // 0..255 so it fits its 8 bits.
                int r = clamp(lum + 1.402f * v);
                int g = clamp(lum - 0.344f * u - 0.714f * v);
                int b = clamp(lum + 1.772f * u);
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        String path = new File(manager.context.getCacheDir(), "shot_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        take.onTake(FileUtil.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG) ? path : null, width / 2f, height / 2f);
    }

    private static int clamp(float value) {
        // The cast truncates toward zero before clamping, so -3.7 becomes -3 and then 0, and 300.2
        // becomes 300 and then 255.
        return Math.max(0, Math.min(255, (int) value));
    }
}
