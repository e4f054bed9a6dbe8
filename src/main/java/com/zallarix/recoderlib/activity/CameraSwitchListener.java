/*
 * Switches between the front and back camera on tap: it flips the controller's useFrontCamera flag
 * and looks up the matching camera id, then releases the engine's camera, clears the preview
 * container and restarts the camera.
 */
package com.zallarix.recoderlib.activity;

import android.view.View;

import com.zallarix.recoderlib.util.CameraUtil;

class CameraSwitchListener implements View.OnClickListener {

	final HalfRecorderController controller;

	CameraSwitchListener(HalfRecorderController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.useFrontCamera = !controller.useFrontCamera;
		if (controller.useFrontCamera)
			controller.cameraId = CameraUtil.findFrontCameraId();
		else
			controller.cameraId = CameraUtil.findBackCameraId();
		controller.engine.releaseCamera();
		controller.cameraPreview.removeAllViews();
		controller.startCamera();
	}
}
