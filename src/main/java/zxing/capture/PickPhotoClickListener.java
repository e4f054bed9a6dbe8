/*
 * Opens the system image picker when the album area is tapped, but only if both storage
 * permissions are already granted. Otherwise it shows a toast and requests nothing. The chosen
 * image comes back through CaptureView.onActivityResult under request code 1000, which both sides
 * must agree on.
 */
package zxing.capture;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import zxing.permission.PermissionController;

class PickPhotoClickListener implements View.OnClickListener {
    final CaptureView owner;

    PickPhotoClickListener(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        boolean hasPermission = PermissionController.isAllGranted(owner.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (hasPermission) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            owner.activity.startActivityForResult(intent, 1000);
        } else {
            Toast.makeText(owner.activity, "没有存储权限获取图片", Toast.LENGTH_SHORT).show();
        }
    }
}
