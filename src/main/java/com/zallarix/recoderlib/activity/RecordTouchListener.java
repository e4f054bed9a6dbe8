package com.zallarix.recoderlib.activity;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.recoderlib.ResourceIds;

/**
 * Hold-to-record touch handling. A press starts recording, dragging off the start button arms
 * cancel, and release posts the result to the controller's handler.
 */
class RecordTouchListener implements View.OnTouchListener {

	final HalfRecorderController activity;

	RecordTouchListener(HalfRecorderController activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Message msg;
		boolean isOutSide;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.touchDownY = event.getY();
				activity.cancelPending = false;
				activity.startRecording();

				break;

			case MotionEvent.ACTION_MOVE:
				float dstY = event.getY();
				if (Math.abs(dstY - activity.touchDownY) < 0) {
					break;
				}
				activity.touchDownY = dstY;
				// Re-evaluated on every move, so dragging back onto the button clears
				// cancelPending again.
				isOutSide = !activity.isInStartButton(event);
				if (isOutSide) {
					activity.cancelPending = true;
					activity.infoView.setVisibility(View.VISIBLE);
					activity.progressView.setProgressColor(Color.RED);
					activity.infoView.setText(activity.getResourceString(ResourceIds.StringRes.let_go_off));
				} else {
					activity.cancelPending = false;
					activity.infoView.setText(activity.getResourceString(ResourceIds.StringRes.upper_slide_cancel));
					activity.infoView.setVisibility(View.VISIBLE);
					activity.progressView.setProgressColor(Color.GREEN);
				}

				break;

			case MotionEvent.ACTION_UP:
			// CANCEL is treated like UP, so an interrupted gesture still posts one of the two
			// messages.
			case MotionEvent.ACTION_CANCEL:
				// Uses the value left by the last MOVE of this gesture; DOWN clears it.
				if (activity.cancelPending) {
					msg = activity.handler.obtainMessage(2);
				} else {
					msg = activity.handler.obtainMessage(3);
				}
				activity.handler.sendMessage(msg);

				break;
			default:
				break;
		}

		// Consuming every event keeps this gesture's MOVE, UP and CANCEL events coming here.
		return true;
	}
}
