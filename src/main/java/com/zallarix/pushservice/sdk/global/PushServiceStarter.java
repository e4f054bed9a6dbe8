/*
 * Starts the push service component in one chosen app package in response to a received broadcast.
 * For a package removal that is not a replacement, the removed package is excluded from the choice
 * and also forwarded to the service. The start happens only when a stored flag is set or the
 * action is the explicit invoke action, and startService failures are logged and swallowed.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.PackageResolver;

public class PushServiceStarter implements Runnable {
  private Context context;
  private Intent intent;
  
  public PushServiceStarter(Context context, Intent intent) {
    this.context = context;
    this.intent = intent;
  }
  
  @Override
  public void run() {
    String triggerPackageName = null;
    // EXTRA_REPLACING true marks an update rather than an uninstall, so the package is not
    // excluded.
    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) &&
            !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            triggerPackageName = intent.getData().getSchemeSpecificPart();
      PushLog.info("Uninstall detected: " + triggerPackageName + ", will exclude this package.");
    }

    // When the resolver returns null or empty, the service in this app's own package is started
    // instead.
    String pushPackageName = PackageResolver.findEarliestPackage(context, triggerPackageName);
    if (TextUtils.isEmpty(pushPackageName)) {
      pushPackageName = context.getPackageName();
    }
    PushLog.info("DY_PACKAGE PushServiceStarter start " + pushPackageName);
    Intent startIntent = new Intent();
    startIntent.setComponent(new ComponentName(pushPackageName, ZallarixPushService.class.getName()));
    startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

    if(intent.hasExtra("BIND_APPLICATION_PACKAGE_NAME")) {
      startIntent.putExtra("BIND_APPLICATION_PACKAGE_NAME", intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
    }
    if(triggerPackageName != null) {
      startIntent.putExtra("EXCLUDE_PACKAGE_WHEN_SELECTING", triggerPackageName);
    }

    // MODE_MULTI_PROCESS makes the read pick up a flag written by another process.
    SharedPreferences settings = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);

    boolean shouldStart = false;
    // Either a stored start flag or the explicit invoke action is enough; every other action needs
    // the flag.
    if(settings.getBoolean("KEY_EVENT_HANDLER_START_FLAG", false)
            || intent.getAction().equals("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE")) {
      shouldStart = true;
    }

    if(shouldStart){
      try {
        // On newer Android versions startService can throw for background callers, so the
        // exception is caught and logged instead of crashing the runnable.
        context.startService(startIntent);
      } catch (Exception e) {
        PushLog.info("exception in startService :" + e.getMessage());
      }
    } else {
      PushLog.info("PushServiceStarter do not need to start ");
    }
  }
}
