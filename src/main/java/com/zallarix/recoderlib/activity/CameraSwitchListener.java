package com.zallarix.recoderlib.activity;

import android.view.View;

import com.zallarix.recoderlib.util.CameraUtil;

class CameraSwitchListener implements View.OnClickListener {

	final HalfRecorderController activity;

	CameraSwitchListener(HalfRecorderController activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flipped first so the lookup below picks the other camera.
		activity.useFrontCamera = !activity.useFrontCamera;
		if (activity.useFrontCamera)
			activity.cameraId = CameraUtil.findFrontCameraId();
		else
			activity.cameraId = CameraUtil.findBackCameraId();
		// Camera and preview views are torn down before startCamera runs with the new cameraId.
		activity.engine.releaseCamera();
		activity.cameraPreview.removeAllViews();
		activity.startCamera();
	}
}
