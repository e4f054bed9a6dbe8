/*
 * Drives the text-length input filter as typing appended to existing text, and checks both what it
 * keeps and which toast it shows. By the assertions it allows 10 bytes and 2 faces: overflowing
 * text is cut to the room left, and an extra face is dropped whole.
 */
package com.renletra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.SpannedString;

import com.renletra.R;
import com.renletra.widget.CCEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextLengthFilterTest {

	private Activity activity;
	private TextLengthFilter filter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		filter = new TextLengthFilter(activity, new CCEditText(activity), 2, 10);
	}

	/**
	 * dstart equals dend at the end of the existing text, so nothing is replaced and the result is
	 * the part of source the filter keeps.
	 */
	private String type(String source, String existing) {
		CharSequence out = filter.filter(source, 0, source.length(), new SpannedString(existing), existing.length(), existing.length());
		return out.toString();
	}

	@Test
	public void textUpToTheByteLimitPassesAndLongerIsCut() {
		assertEquals("abcd", type("abcd", "abcdef"));
		assertNull(ShadowToast.getLatestToast());

		// 6 existing bytes leave 4 of the 10, so only "xyzu" fits.
		assertEquals("xyzu", type("xyzuvw", "abcdef"));
		assertEquals(activity.getString(R.string.web_sdk_text_num_greater_than_max), ShadowToast.getTextOfLatestToast());

		// GBK counts two bytes for each Chinese character.
		assertEquals("你", type("你好", "abcdefgh"));
	}

	@Test
	public void textTypedWhenAlreadyOverTheLimitIsRefused() {
		// 12 bytes already exceed 10, so nothing fits.
		assertEquals("", type("x", "abcdefghijkl"));
	}

	@Test
	public void facesUpToTheCountPassAndMoreAreRefused() {
		String face = "@!#1&smile#!@";
		assertEquals(face, type(face, "hi" + face));
		assertNull(ShadowToast.getLatestToast());

		assertEquals("", type(face, face + "hi" + face));
		assertEquals(activity.getString(R.string.web_sdk_face_num_greater_than_max), ShadowToast.getTextOfLatestToast());
	}
}
