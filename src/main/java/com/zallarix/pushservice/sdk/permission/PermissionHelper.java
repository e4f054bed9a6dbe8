/*
 * Requests Android runtime permissions and reports the outcome through a PermissionCallback.
 * requestPermissionsWithMessage first finds the permissions not yet granted; if there are none, it
 * calls onGranted at once. Otherwise it either asks the system, saving a random request code and
 * the activity so onRequestPermissionsResult can match the answer, or posts a dialog leading to
 * the app's settings. It takes the dialog route when no permission shows a rationale and every
 * group is already marked in PermissionStore. Each instance tracks one pending request.
 */
package com.zallarix.pushservice.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PermissionHelper {


    /**
     * Group names that toPermissionGroup matches against the text after a permission's last '_';
     * they also serve as PermissionStore keys and as cases in buildDeniedMessage.
     */
    public static final String GROUP_CALENDAR = "android.permission-group.CALENDAR";//日历
    public static final String GROUP_CONTACTS = "android.permission-group.CONTACTS";//通讯录
    public static final String GROUP_LOCATION = "android.permission-group.LOCATION";//位置信息
    public static final String GROUP_SENSORS = "android.permission-group.SENSORS";//传感器
    public static final String GROUP_SMS = "android.permission-group.SMS";//短信
    public static final String GROUP_STORAGE = "android.permission-group.STORAGE";//存储


    /**
     * Search order for toPermissionGroup's suffix match: the first group whose last dotted segment
     * equals the permission's tail wins.
     */
    private static final String[] PERMISSION_GROUPS = {
            GROUP_CALENDAR,//日历
            GROUP_CONTACTS,//通讯录
            GROUP_LOCATION,//位置信息
            GROUP_SENSORS,//传感器
            GROUP_SMS,//短信
            GROUP_STORAGE//存储
    };
    /**
     * Set to a random value from 0 to 254 for each system request; onRequestPermissionsResult
     * ignores results with any other code.
     */
    private int requestCode;
    /**
     * Non-null only while a system request is outstanding. It is cleared when the result arrives,
     * so a repeated delivery is ignored.
     */
    private Activity activity;
    /**
     * Pending callback. notifyGranted and notifyDenied null it after calling it, so each stored
     * callback is answered at most once.
     */
    private PermissionCallback callback;


    public interface PermissionCallback {

        void onGranted();

        void onDenied();

    }


    public PermissionHelper() {

        this.requestCode = 0;
        this.activity = null;
        this.callback = null;
    }

    /**
     * 所有权限是否授权
     */
    public static boolean allGranted(Context context, String[] permissions) {
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        // Below API 23 getDeniedPermissions returns null, which counts as all granted; a null or
        // empty permissions array also gives true.
        return deniedPermissions == null || deniedPermissions.length == 0;
    }


    private static String[] getDeniedPermissions(Context context, final String[] permissions) {
        String[] deniedPermissions = null;
        // Before API 23 permissions are granted at install time, so nothing is checked and null
        // stands for "none denied".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return deniedPermissions;
        }
        List<String> deniedList = new ArrayList<String>();
        if (permissions != null) {

            for (String permission : permissions) {
                // Null entries are skipped rather than checked, so they never count as denied.
                if (permission == null) {
                    continue;
                }
                // Any result other than PERMISSION_GRANTED counts as denied, including
                // PermissionChecker's app-op denial.
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
        }
        deniedPermissions = deniedList.toArray(new String[0]);

        return deniedPermissions;
    }


    /**
     * 申请权限
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Passes a null message, so any settings dialog uses the text from buildDeniedMessage.
        requestPermissionsWithMessage(activity, permissions, callback, null);
    }

    public void requestPermissionsWithMessage(Activity activity, final String[] permissions, PermissionCallback callback, String message) {
        // Stored first so the immediate-grant path and later notifications reach this callback. An
        // earlier pending callback is replaced without being called.
        this.callback = callback;
        final String[] deniedPermissions = getDeniedPermissions(activity, permissions);

        //所有权限都已获得
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            notifyGranted();
            return;
        }

        // checkAndMarkRequested runs even on the path that asks the system, because it records
        // every denied group in PermissionStore. For example, a first CAMERA request marks the
        // camera group and asks the system. A later request with no rationale shown gets the
        // dialog instead.
        if (checkAndMarkRequested(activity, deniedPermissions)) {
            //可以正常申请权限
            this.activity = activity;
            // Seeded from the clock. The resulting code is saved so the result callback can be
            // matched.
            Random random = new Random(System.currentTimeMillis());
            this.requestCode = random.nextInt(255);
            // The result comes back through the activity, which must forward it to
            // onRequestPermissionsResult on this same instance.
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
        } else {
            //后台权限被禁用
            showSettingsDialog(activity, TextUtils.isEmpty(message) ? buildDeniedMessage(deniedPermissions) : message);
        }
    }

    /**
     * 权限申请回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores results with another request code and results that arrive when no request is
        // pending.
        if (this.activity == null || requestCode != this.requestCode) {
            return;
        }

        // An interrupted request delivers empty arrays, which grant nothing.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        // Rechecks the returned permissions against the live grant state; both this and
        // grantResults must show a grant for onGranted.
        boolean permissionsGranted = allGranted(activity, permissions);

        // Cleared before notifying, so a repeat of this result is ignored by the check above.
        this.activity = null;

        if (allGranted && permissionsGranted) {
            //所有权限都已获得
            notifyGranted();
        } else {
            notifyDenied();
        }
    }

    private void showSettingsDialog(Context context, String message) {
        // Posted to the main looper so the dialog is built on the UI thread whatever thread calls
        // in.
        new Handler(Looper.getMainLooper()).post(new PermissionDialog(this, context, message));
    }

    /**
     * Collects the distinct groups of the denied permissions and appends a label for each known
     * group, in HashSet iteration order, then a fixed closing sentence. READ_CONTACTS and
     * WRITE_CONTACTS together give one contacts label. A group with no case adds nothing.
     */
    private String buildDeniedMessage(String[] permissions) {
        String msg = null;
        if (permissions != null || permissions.length >= 0) {
            HashSet<String> groups = new HashSet<>();
            for (String permission : permissions) {
                groups.add(toPermissionGroup(permission));
            }
            StringBuilder builder = new StringBuilder();
            for (String group : groups) {
                switch (group) {
                    case GROUP_LOCATION://位置
                        builder.append("位置").append(" ");
                        break;
                    case "android.permission-group.PHONE":
                        builder.append("电话").append(" ");
                        break;
                    case "android.permission-group.MICROPHONE":
                        builder.append("录音").append(" ");
                        break;
                    case "android.permission-group.CAMERA":
                        builder.append("相机").append(" ");
                        break;
                    case GROUP_STORAGE://存储
                        builder.append("存储").append(" ");
                        break;
                    case GROUP_CONTACTS://通讯录
                        builder.append("通讯录").append(" ");
                        break;
                    case GROUP_SMS://短信
                        builder.append("短信").append(" ");
                        break;
                    case GROUP_CALENDAR://日历
                        builder.append("日历").append(" ");
                        break;
                    case GROUP_SENSORS://传感器
                        builder.append("传感器").append(" ");
                        break;
                }
            }
            builder.append("权限申请被拒绝，请到").append(" \u201c应用信息 -> 权限\u201d ").append("中授予！");
            msg = builder.toString();
        }
        return msg;
    }

    /**
     * Returns true when any permission has a rationale to show or belongs to a group not yet
     * recorded. The loop never stops early, so every group is marked in PermissionStore as a side
     * effect.
     */
    private boolean checkAndMarkRequested(Activity context, final String[] permissions) {
        boolean canShow = false;
        if (permissions != null) {
            for (String permission : permissions) {

                // shouldShowRequestPermissionRationale is true after an earlier plain denial, when
                // the system prompt can still appear.
                final boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
                if (rationale) {
                    canShow = true;
                }

                String group = toPermissionGroup(permission);
                // Marking is per group, not per permission, so READ_CONTACTS asked after
                // WRITE_CONTACTS counts as already requested.
                boolean requested = PermissionStore.getInstance(context).isRequested(group);
                if (!requested) {
                    PermissionStore.getInstance(context).setRequested(group, true);
                    canShow = true;
                }

            }
        }
        return canShow;
    }


    /**
     * Maps a permission name to a group. It first compares the name's tail with each entry in
     * PERMISSION_GROUPS, e.g. android.permission.ACCESS_FINE_LOCATION has tail LOCATION and gives
     * GROUP_LOCATION. If nothing matches, it uses the explicit table below. An unmatched name is
     * returned unchanged and acts as its own group.
     */
    private String toPermissionGroup(final String permission) {
        // With no '_' in the name, lastIndexOf gives -1 and the whole name becomes the tail, so
        // only the table can match it, e.g. android.permission.CAMERA.
        final String permissionTag = permission.substring(permission.lastIndexOf('_') + 1);

        for (String group : PERMISSION_GROUPS) {
            final String groupTag = group.substring(group.lastIndexOf('.') + 1);
            if (permissionTag.equals(groupTag)) {
                return group;
            }
        }

        //android.permission.RECORD_AUDIO 属于 android.permission-group.MICROPHONE
        String group = permission;
        // Covers names whose tail matches no group, such as RECORD_AUDIO (tail AUDIO) or
        // READ_CALL_LOG (tail LOG).
        switch (permission) {
            case "android.permission.READ_PHONE_STATE":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.RECEIVE_WAP_PUSH":
                group = "android.permission-group.SMS";
                break;
            case "android.permission.GET_ACCOUNTS":
                group = "android.permission-group.CONTACTS";
                break;
            case "android.permission.RECORD_AUDIO":
                group = "android.permission-group.MICROPHONE";
                break;
            case "android.permission.CAMERA":
                group = "android.permission-group.CAMERA";
                break;
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.READ_CALL_LOG":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.WRITE_CALL_LOG":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.USE_SIP":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.PROCESS_OUTGOING_CALLS":
                group = "android.permission-group.PHONE";
                break;
            case "android.permission.READ_CELL_BROADCASTS":
                group = "android.permission-group.SMS";
                break;
            case "android.permission.RECEIVE_MMS":
                group = "android.permission-group.SMS";
                break;
            case "android.permission.CALL_PHONE":
                group = "android.permission-group.PHONE";
                break;
        }
        return group;
    }

    /**
     * Calls onGranted, then drops the callback so any later notify does nothing.
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
            callback = null;
        }
    }

    /**
     * Package-visible for the dialog's button listeners; like notifyGranted, it fires at most once
     * per stored callback.
     */
    final void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
            callback = null;
        }
    }


}
