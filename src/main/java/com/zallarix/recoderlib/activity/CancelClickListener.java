/*
 * Handles cancel by reporting -1 to the controller's result callback, releasing the controller,
 * and then hiding its root view.
 */
package com.zallarix.recoderlib.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final HalfRecorderController controller;

	CancelClickListener(HalfRecorderController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.resultCallback.onResult(-1);
		controller.release();
		controller.rootView.setVisibility(View.GONE);
	}
}
