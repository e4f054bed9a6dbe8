/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.util.BitmapUtil): a
 * bitmap as PNG bytes, recycled afterwards when asked.
 */
package com.zallarix.zm.authsdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
