package org.evtevel.lib;

import android.app.Dialog;
import android.widget.TextView;

/**
 * A plain dialog with a title and a message (EngineHandler case 3, which nothing sends). What the
 * four options choose is not visible; they are kept as given.
 */
class CustomDialog extends Dialog {
	final int[] options;

	CustomDialog(Cocos2dxActivity activity, String title, String message, int first, int second, int third, int fourth) {
		super(activity);
		this.options = new int[]{first, second, third, fourth};
		setTitle(title);
		TextView text = new TextView(activity);
		text.setText(message);
		setContentView(text);
	}
}
