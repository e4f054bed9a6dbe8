/*
 * Runnable that asks PackageResolver which installed package has the earliest install time and, if
 * that package is not the running service's own, logs it and tells the service to stop in favour
 * of that package. The receiver, context and intent are fixed at construction and read only when
 * run executes. The intent's data URI supplies only the package name shown in the log line.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.PackageResolver;

class NewAppCheckTask
        implements Runnable
{
    final NewAppInstalledReceiver receiver;
    final Context context;
    final Intent intent;

    NewAppCheckTask(NewAppInstalledReceiver receiver, Context context, Intent intent)
    {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        String packageName = PackageResolver.findEarliestPackage(this.context, null);
        // A null result from findEarliestPackage also takes this branch, because equals on the
        // service's own package name returns false for null.
        if (!this.receiver.service.getPackageName().equals(packageName)) {
            PushLog.info(
                    "Found an app with earlier installation time. "
                            + "Will stop self and start service in "
                            + this.intent.getData().getSchemeSpecificPart());
            this.receiver.service.stopForPackage(packageName);
        }
    }
}
