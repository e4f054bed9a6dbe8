/*
 * Checks that the head bar takes its title, its button visibility and the third right button's
 * text style from XML attributes. It also checks that buttons are addressed by index for click
 * listeners and visibility.
 */
package com.renletra.widget.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageHeadBarTest {

	@Test
	public void attributesSetTitleButtonsAndTheirClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Right button 2 gets no attribute, so its gone state below is the default. Image style
		// false makes button 3 show its text part and hide its image part.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.sdkTitleText, "Friends")
				.addAttribute(R.attr.sdkLeftBtnVisible, "false")
				.addAttribute(R.attr.sdkRightBtn1Visible, "true")
				.addAttribute(R.attr.sdkRightBtn3Visible, "true")
				.addAttribute(R.attr.sdkRightBtn3ImageStyle, "false")
				.addAttribute(R.attr.sdkRightBtn3Src, "@drawable/sdk_send_face")
				.addAttribute(R.attr.sdkRightBtn3Text, "Send")
				.addAttribute(R.attr.sdkRightBtn3TextColor, "#FF00FF00")
				.build();
		PageHeadBar bar = new PageHeadBar(activity, attrs);

		assertEquals("Friends", ((TextView) bar.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, bar.findViewById(R.id.rl_left_button).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_right_button_1).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.rl_right_button_2).getVisibility());

		View button3 = bar.findViewById(R.id.rl_right_button_3);
		assertEquals(View.VISIBLE, button3.getVisibility());
		TextView text3 = (TextView) button3.findViewById(R.id.tv);
		assertEquals("Send", text3.getText().toString());
		// The color string is read as ARGB, so it comes back as 0xFF00FF00.
		assertEquals(0xFF00FF00, text3.getCurrentTextColor());
		assertEquals(View.VISIBLE, button3.findViewById(R.id.rl_tv).getVisibility());
		assertEquals(View.GONE, button3.findViewById(R.id.rl_iv).getVisibility());

		final int[] clicks = new int[1];
		// Index 2 reaches rl_right_button_3, the third right button.
		bar.setButtonOnClickListener(2, new View.OnClickListener() {
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		// performClick returns true here because a listener is attached.
		assertTrue(button3.performClick());
		assertEquals(1, clicks[0]);
		bar.setButtonVisibility(2, false);
		assertEquals(View.GONE, button3.getVisibility());
	}
}
