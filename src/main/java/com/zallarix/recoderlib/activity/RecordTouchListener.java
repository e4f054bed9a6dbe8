/*
 * Drives press-and-hold recording from touches on the record button. Pressing starts recording.
 * Dragging outside the button marks the recording for cancellation and shows a red progress bar
 * with a let-go hint, while dragging back inside restores green and the slide-up hint. Lifting or
 * cancelling the gesture posts message 2 or 3 to the controller's handler, chosen by that flag.
 * The flag and the last touch Y live on the controller and carry over from one event to the next.
 */
package com.zallarix.recoderlib.activity;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.recoderlib.ResourceIds;

class RecordTouchListener implements View.OnTouchListener {

	final HalfRecorderController controller;

	RecordTouchListener(HalfRecorderController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Message msg;
		boolean isOutSide;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				controller.touchDownY = event.getY();
				controller.cancelPending = false;
				controller.startRecording();

				break;

			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				if (Math.abs(moveY - controller.touchDownY) < 0) {
					break;
				}
				controller.touchDownY = moveY;
				isOutSide = !controller.isInStartButton(event);
				if (isOutSide) {
					controller.cancelPending = true;
					controller.infoView.setVisibility(View.VISIBLE);
					controller.progressView.setProgressColor(Color.RED);
					controller.infoView.setText(controller.getResourceString(ResourceIds.StringRes.let_go_off));
				} else {
					controller.cancelPending = false;
					controller.infoView.setText(controller.getResourceString(ResourceIds.StringRes.upper_slide_cancel));
					controller.infoView.setVisibility(View.VISIBLE);
					controller.progressView.setProgressColor(Color.GREEN);
				}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Uses the value left by the last MOVE of this gesture; DOWN clears it.
				if (controller.cancelPending) {
					// What messages 2 and 3 do is decided by the controller's handler, not here.
					msg = controller.handler.obtainMessage(2);
				} else {
					msg = controller.handler.obtainMessage(3);
				}
				controller.handler.sendMessage(msg);

				break;
			default:
				break;
		}

		// Returning true consumes the gesture, so later MOVE and UP events keep arriving at this
		// listener.
		return true;
	}
}
