/*
 * Chooses the root directory for SDK files, such as the xlog files. It uses shared external
 * storage when WRITE_EXTERNAL_STORAGE is granted. Otherwise it uses the app's external files
 * directory, then its internal files directory, and it always appends /zallarix.
 */
package com.zallarix.pushservice.sdk.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.zallarix.pushservice.sdk.permission.PermissionHelper;

import java.io.File;

public class StorageUtil {
    /**
     * Xlog文件保存路径
     * 优先检测WRITE_EXTERNAL_STORAGE存储卡权限，若不可用再使用app自身的外部目录或内部目录
     *
     * @param context context
     * @return dir
     */
    public static String getStoragePath(Context context) {
        // The result is <root>/zallarix with no trailing separator, for example
        // /storage/emulated/0/zallarix, and callers append their own.
        StringBuilder path = new StringBuilder();
        if (PermissionHelper.allGranted(context, new String[]{Manifest.permission
                .WRITE_EXTERNAL_STORAGE})) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            // 没有权限情况下，使用app自身目录
            File file = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable. The read and
            // write checks also rule out a directory that cannot be used, and in either case the
            // internal files directory is taken.
            if (file != null && file.canRead() && file.canWrite()) {
                path.append(file.getAbsolutePath());
            } else {
                path.append(context.getFilesDir().getAbsolutePath());
            }
        }
        path.append("/zallarix");
        PushLog.debug("StorageUtil path =" + path.toString());
        return path.toString();
    }
}
