/*
 * Keeps the app's token and message listeners in static fields and hands values to them on the
 * main thread. initialize stores the TokenListener and delivers any value FirebaseInstanceId
 * already returns; the instance-ID and messaging services later call updateToken and
 * receiveMessage. Each of those drops null or empty strings, and drops calls when no listener is
 * set. Otherwise it posts a TokenUpdateTask or MessageDeliveryTask to the main looper, so listener
 * callbacks always run later on the main thread. A message that arrives before setMessageListener
 * is dropped, not queued.
 */
package com.zallarix.pushservice.sdk.firebase;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebasePush
{

    /**
     * Read by TokenUpdateTask when it runs. Each successful initialize call replaces it, so only
     * the latest listener receives tokens.
     */
    static TokenListener tokenListener;
    /**
     * Set only through setMessageListener. Setting it to null makes receiveMessage drop later
     * messages.
     */
    static MessageListener messageListener;

    //android 4.0（API 14 ）
    public static boolean initialize(@NonNull Activity activity, @NonNull TokenListener listener)
    {
        // Below API 14 nothing is set up and the listener is not stored, so later token updates
        // are dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            return false;
        }

        if (listener == null)
        {
            return false;
        }

        tokenListener = listener;

        // A non-null result is posted like any later update. When initialize runs on the main
        // thread, onToken therefore fires after this method returns.
        String token = FirebaseInstanceId.a().d();
        if (token != null)
        {
            updateToken(token);
        }

        return true;
    }

    public static void setMessageListener(MessageListener messageListener)
    {
        FirebasePush.messageListener = messageListener;
    }

    public static void log(String msg)
    {
        PushLog.debug("FireBasePush", msg);
    }

    //token update
    public static void updateToken(String token)
    {
        // Empty strings are dropped as well as null, so onToken never receives an empty token.
        if (tokenListener != null && !TextUtils.isEmpty(token))
        {
            log("update token " + token);
            new Handler(Looper.getMainLooper()).post(new TokenUpdateTask(token));
        }
    }

    //message receive
    public static void receiveMessage(String msg)
    {
        if (messageListener != null && !TextUtils.isEmpty(msg))
        {
            log("receiveMsg msg " + msg);
            new Handler(Looper.getMainLooper()).post(new MessageDeliveryTask(msg));
        }
    }


}
