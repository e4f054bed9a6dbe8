/*
 * Produces a QR code bitmap from text, optionally with a logo painted over its center. Without a
 * logo it delegates to BarcodeWriter.encodeAsBitmap. With one, it scales the logo to a logoSize
 * square and encodes the text as a UTF-8 QR matrix of qrCodeSize. It then fills an ARGB bitmap
 * pixel by pixel: black for set modules, the given color for the rest, and logo pixels inside the
 * central window.
 */
package zxing.permission;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

/**
 * 二维码生成类
 */
public class QrCodeEncoder {

    public static Bitmap createQrCode(String text, Bitmap logoBitmap, int logoSize, int qrCodeSize, int color, int margin) {
        Bitmap bitmap = null;
        try {
            // The null-or-empty text check applies only to this no-logo path; the logo path passes
            // text straight to the encoder.
            if (logoBitmap == null) {
                if (text == null || text.equals("")) {
                    return null;
                }
                return zxing.encoding.BarcodeWriter.encodeAsBitmap(text, qrCodeSize, color, margin);
            }
            Bitmap scaledLogo = null;

            Matrix scaleMatrix = new Matrix();
            // Separate factors stretch any logo to exactly logoSize square; with logoSize 50, a
            // 200x100 logo gets sx 0.25 and sy 0.5.
            float sx = (float) logoSize / logoBitmap.getWidth();
            float sy = (float) logoSize / logoBitmap.getHeight();
            scaleMatrix.setScale(sx, sy);// 设置缩放比例
            scaledLogo = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), scaleMatrix, false);
            com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Negative margins become 0 in the encoder hint.
            if (margin < 0) {
                hints.put(EncodeHintType.MARGIN, 0);
            } else {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 生成二维码矩阵信息,这里要注意第一个参数是信息，第2,3个是二维码宽和高，最后一个是携带配置信息

            com.google.zxing.common.BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize,
                    hints);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int width = matrix.getWidth(); // 二维矩阵的宽
            int height = matrix.getHeight(); // 二维矩阵的高
            int halfW = width / 2;
            int halfH = height / 2;

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Bounds are strict: with logoSize 50 and width 300, halfW is 150, so x runs
                    // 126..174 and maps to logo columns 1..49, leaving column 0 unused.
                    if (x > halfW - logoSize / 2 && x < halfW + logoSize / 2
                            && y > halfH - logoSize / 2 && y < halfH + logoSize / 2) {
                        pixels[y * width + x] = scaledLogo.getPixel(x - halfW + logoSize / 2, y - halfH + logoSize / 2);
                    } else {
                        if (matrix.get(x, y)) { // 从二维矩阵中判断此坐标点是否需要填充
                            pixels[y * width + x] = Color.BLACK; // 填充黑色
                        } else {
                            pixels[y * width + x] = color; // 不填充
                        }
                    }
                }
            }
            // One ARGB int per pixel, matching the values gathered in the array.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // On an encoding failure the trace is printed and null is returned, since bitmap was
            // never assigned.
            e.printStackTrace();
        }
        return bitmap;
    }

}
