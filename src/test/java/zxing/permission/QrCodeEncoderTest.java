/*
 * Checks that QrCodeEncoder.createQrCode makes bitmaps that zxing's MultiFormatReader decodes back
 * to the same text, for Chinese text and for a URL drawn with a logo.
 */
package zxing.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR bitmaps that read back as their text, with and without a logo. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeEncoderTest {

	/**
	 * Copies the bitmap's ARGB pixels into a luminance source and binarizes it. If no code is
	 * found, decoding throws and the test fails.
	 */
	private static String read(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void codeReadsBackAsText() throws Exception {
		Bitmap code = QrCodeEncoder.createQrCode("邀请码 A7-42", null, 0, 300, Color.WHITE, 2);

		// The bitmap's width follows the 300 passed in.
		assertEquals(300, code.getWidth());
		assertEquals("邀请码 A7-42", read(code));
		// Empty text makes no bitmap.
		assertNull(QrCodeEncoder.createQrCode("", null, 0, 300, Color.WHITE, 2));
	}

	@Test
	public void codeWithLogoReadsBackAsText() throws Exception {
		Bitmap logo = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		Bitmap code = QrCodeEncoder.createQrCode("https://example.org/invite?id=42", logo, 24, 300, Color.WHITE, -1);

		// The centre pixel of the 300-pixel code is the logo's red, and the code still decodes
		// with the logo over its middle.
		assertEquals(Color.RED, code.getPixel(150, 150));
		assertEquals("https://example.org/invite?id=42", read(code));
	}
}
