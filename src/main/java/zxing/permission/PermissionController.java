/*
 * Runs runtime permission requests for an Activity and reports the outcome through a
 * PermissionCallback, at most once per callback. requestPermissions finds the missing permissions
 * and reports success at once if there are none. If the system would show a rationale, or a group
 * was never asked before, it asks the system with a random request code and keeps the Activity.
 * Otherwise it shows a dialog that points to the app settings. The host must forward
 * onRequestPermissionsResult to handleRequestResult, which acts only on the stored code.
 * PermissionPrefs remembers which groups were already requested.
 */
package zxing.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PermissionController {

    /**
     * Groups whose final name segment matches the suffix of their permissions' names, searched by
     * toPermissionGroup; camera, microphone and phone need the explicit switch there.
     */
    private static final String[] PERMISSION_GROUPS = new String[]{
            Manifest.permission_group.CALENDAR,
            Manifest.permission_group.CONTACTS,
            Manifest.permission_group.LOCATION,
            Manifest.permission_group.SENSORS,
            Manifest.permission_group.SMS,
            Manifest.permission_group.STORAGE,
    };

    /**
     * True below Android M, where getDeniedPermissions returns null, or when every non-null entry
     * is granted; a null or empty array also counts as granted.
     */
    public static boolean isAllGranted(@NonNull Context context, String[] permissions) {

        String[] denied = getDeniedPermissions(context, permissions);

        return denied == null || denied.length == 0;

    }

    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        // Before M permissions are granted at install time, so null here means nothing is denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> permDenied = new ArrayList<>();
        if (permissions != null) {
            for (String perm : permissions) {
                // Null entries are skipped rather than checked.
                if (perm != null && PermissionChecker.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    permDenied.add(perm);
                }
            }
        }

        // On M and later the result is an empty array, not null, when everything is granted.
        return permDenied.toArray(new String[0]);
    }

    /**
     * Each stored callback gets at most one of these calls, because the controller drops it after
     * notifying.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Code of the system request in flight; results with any other code are ignored.
     */
    private int requestCode = 0;
    /**
     * Kept only between a system request and its result, for the final grant check.
     */
    private Activity activity = null;
    private PermissionCallback callback = null;


    public void requestPermissions(Activity activity, String[] perms, PermissionCallback callback) {
        requestPermissions(activity, perms, callback, null);
    }

    /**
     * A non-empty denyMessage replaces the generated settings-dialog text.
     */
    public void requestPermissions(Activity activity, String[] perms, PermissionCallback callback, String denyMessage) {
        // Set first so the instant-grant path below can notify it; any earlier pending callback is
        // replaced without being notified.
        this.callback = callback;
        Log.i("Permission", "PermissionController, request permissions " + Arrays.toString(perms));

        String[] permDenied = getDeniedPermissions(activity, perms);
        Log.i("Permission", "PermissionController, deniedPermissions " + Arrays.toString(permDenied));

        // Null occurs below Android M; both cases mean nothing needs asking.
        if (permDenied == null || permDenied.length == 0) {
            Log.i("qrCode", "deniedPermissions is null");
            notifyGranted();
            return;
        }

        // Either the system prompt is expected, or the settings dialog is shown instead, and its
        // buttons then report the denial.
        if (shouldShowRationale(activity, permDenied)) {
            this.activity = activity;
            Random generator = new Random(System.currentTimeMillis());
            // Clock-seeded code in 0..254, matched later in handleRequestResult.
            requestCode = generator.nextInt(255);

            // The second shouldShowRationale call inside this log runs after the groups were
            // marked, so it can log false although this branch was taken.
            Log.i("Permission", "PermissionController, requestPermission, code=" + requestCode + ": "
                    + Arrays.toString(permDenied) + ", " + shouldShowRationale(activity, permDenied));

            ActivityCompat.requestPermissions(activity, permDenied, requestCode);

        } else {
            showSettingsDialog(activity, TextUtils.isEmpty(denyMessage) ? buildDeniedMessage(permDenied) : denyMessage);
        }
    }

    /**
     * Must be fed from the Activity's onRequestPermissionsResult; a different code leaves the
     * callback pending.
     */
    public void handleRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }

        Log.w("Permission", "PermissionController, onRequestPermissionsResult, code: " + requestCode
                + ", " + Arrays.toString(permissions) + ", ret:" + Arrays.toString(grantResults));

        // An empty grantResults leaves userGranted true, so the real state check below decides
        // alone.
        boolean userGranted = true;
        for (int ret : grantResults) {
            if (ret != PackageManager.PERMISSION_GRANTED) {
                userGranted = false;
                break;
            }
        }

        // Rechecks actual permission state with the stored Activity, so both the reported results
        // and the system state must agree before success.
        boolean realGranted = isAllGranted(activity, permissions);

        activity = null;

        if (!userGranted || !realGranted) {
            notifyDenied();

        } else {
            notifyGranted();
        }
    }

    /**
     * Not cancelable by back or outside touch, so the user must press a button, and both buttons'
     * listeners report the denial.
     */
    private void showSettingsDialog(Context context, String buildDeniedMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(buildDeniedMessage);

        builder.setPositiveButton("去手动授权", new GoToSettingsListener(this, context));

        builder.setNegativeButton("取消", new CancelListener(this));

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the dialog text from the distinct groups of the denied permissions, in no set order,
     * each named once and followed by a fixed instruction to grant them under app info,
     * permissions.
     */
    private String buildDeniedMessage(String[] permDenied) {

        if (permDenied == null || permDenied.length < 0) {
            return null;
        }

        // A set so that, for example, READ_CONTACTS and WRITE_CONTACTS add only one contacts
        // label.
        Set<String> groupSet = new HashSet<>();
        for (String perm : permDenied) {
            groupSet.add(toPermissionGroup(perm));
        }

        StringBuilder sb = new StringBuilder();
        for (String group : groupSet) {
            switch (group) {
                case Manifest.permission_group.CALENDAR:
                    sb.append("日历 ");
                    break;
                case Manifest.permission_group.CAMERA:
                    sb.append("相机 ");
                    break;
                case Manifest.permission_group.CONTACTS:
                    sb.append("通讯录 ");
                    break;
                case Manifest.permission_group.LOCATION:
                    sb.append("位置 ");
                    break;
                case Manifest.permission_group.MICROPHONE:
                    sb.append("录音 ");
                    break;
                case Manifest.permission_group.PHONE:
                    sb.append("电话 ");
                    break;
                case Manifest.permission_group.SENSORS:
                    sb.append("传感器 ");
                    break;
                case Manifest.permission_group.SMS:
                    sb.append("短信");
                    break;
                case Manifest.permission_group.STORAGE:
                    sb.append("存储 ");
                    break;
                // Permissions that toPermissionGroup cannot place come back as their own names and
                // add no label.
                default:
                    break;
            }
        }

        sb.append("权限申请被拒绝，请到 “应用信息 -> 权限” 中授予！");

        return sb.toString();
    }

    /**
     * True when the system would show a rationale for any denied permission, or any permission's
     * group has no requested flag yet.
     */
    private boolean shouldShowRationale(Activity activity, String[] permDenied) {
        boolean shouldShow = false;
        if (permDenied != null) {
            for (String perm : permDenied) {
                Log.i("Permission", "PermissionController, shouldShowRequest " + perm + ": "
                        + ActivityCompat.shouldShowRequestPermissionRationale(activity, perm));

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    shouldShow = true;
                }

                // if the permission has not been request before, we should request
                String group = toPermissionGroup(perm);
                // The flag is stored as a side effect, and the loop does not stop early, so every
                // group in the array is marked. Each group then counts as first-time only once,
                // across calls and app runs.
                if (!PermissionPrefs.getInstance(activity).hasRequested(group)) {
                    Log.i("Permission", perm + " is has not request before, in group " + group);
                    PermissionPrefs.getInstance(activity).setRequested(group, true);
                    shouldShow = true;
                }
            }
        }

        return shouldShow;
    }

    /**
     * Maps a permission to its group name; names it cannot place are returned unchanged and act as
     * their own key.
     */
    private String toPermissionGroup(String permission) {
        // a permission whose name ends in a group's name (e.g. READ_CALENDAR) belongs to that group
        String maybeGroupName = permission.substring(permission.lastIndexOf('_') + 1);
        // For android.permission.ACCESS_FINE_LOCATION the suffix is LOCATION, which equals the
        // text after the last dot of the LOCATION group.
        for (String group : PERMISSION_GROUPS) {
            if (maybeGroupName.equals(group.substring(group.lastIndexOf('.') + 1))) {
                return group;
            }
        }


        // Permissions whose suffix does not name their group, such as CAMERA (no underscore, so
        // the whole name was compared above) or CALL_PHONE.
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                return Manifest.permission_group.CONTACTS;

            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
                return Manifest.permission_group.PHONE;

            case Manifest.permission.CAMERA:
                return Manifest.permission_group.CAMERA;
            case Manifest.permission.RECORD_AUDIO:
                return Manifest.permission_group.MICROPHONE;

            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case "android.permission.READ_CELL_BROADCASTS":
                return Manifest.permission_group.SMS;
        }

        return permission;
    }

    /**
     * Calls onGranted once and clears the callback, so later results or clicks do nothing.
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
            callback = null;
        }
    }

    /**
     * Package-visible so the dialog listeners can report a denial, under the same one-shot rule.
     */
    final void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
            callback = null;
        }
    }
}
