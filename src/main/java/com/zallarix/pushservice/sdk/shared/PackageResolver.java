package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Chooses the installed app that hosts the shared push service: of the apps carrying this SDK
 * (they receive INVOKE_PUSH_SERVICE), the one installed first.
 */
public class PackageResolver {

    /**
     * Never null: with no other app carrying the SDK it is the own package.
     */
    public static String findEarliestPackage(Context context, String excludePackage) {
        PackageManager manager = context.getPackageManager();
        String earliest = context.getPackageName();
        long earliestTime = Long.MAX_VALUE;
        Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        for (ResolveInfo info : manager.queryBroadcastReceivers(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (packageName.equals(excludePackage)) {
                continue;
            }
            try {
                long time = manager.getPackageInfo(packageName, 0).firstInstallTime;
                if (time < earliestTime) {
                    earliestTime = time;
                    earliest = packageName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Removed meanwhile.
            }
        }
        return earliest;
    }
}
