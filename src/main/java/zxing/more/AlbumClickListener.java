/*
 * Handles a tap on the album button. When both storage permissions are already granted, it
 * registers an AlbumResultListener for the shared CaptureView and launches the system image
 * picker. Otherwise it only shows a toast.
 */
package zxing.more;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.evtevel.extend.ActivityEventDispatcher;

import zxing.permission.PermissionController;

/**
 * 从相册选图片
 */

class AlbumClickListener implements View.OnClickListener {
    final CaptureView captureView;

    AlbumClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {
        // This only checks the current grant state and never requests anything; ShowTask asks for
        // these permissions through CaptureView.requestPermissions.
        if (PermissionController.isAllGranted(captureView.activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The pick result returns to the host activity's onActivityResult with request code
            // 1000; Cocos2dxActivity passes every result to ActivityEventDispatcher, where
            // AlbumResultListener takes it.
            ActivityEventDispatcher.register(new AlbumResultListener(captureView));
            captureView.activity.startActivityForResult(intent, 1000);

        } else {
            Toast.makeText(captureView.activity, "没有存储权限获取图片", Toast.LENGTH_SHORT).show();
        }
    }
}
