package com.zallarix.recoderlib.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final HalfRecorderController activity;

	CancelClickListener(HalfRecorderController activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The caller gets -1 before teardown. The whole view is hidden afterwards.
		activity.resultCallback.onResult(-1);
		activity.release();
		activity.rootView.setVisibility(View.GONE);
	}
}
