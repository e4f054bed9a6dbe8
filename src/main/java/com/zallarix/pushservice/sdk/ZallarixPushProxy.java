/*
 * Static entry point of the push SDK. init saves the handler class and flags, then prefers FCM: if
 * FirebasePush initializes, FCM tokens and messages are wired to their listeners. Otherwise, when
 * PushConfig.usePushService is set, init requests storage permission and then binds the push
 * service. Every dispatch lazily creates one PushEventHandler from the saved class name and
 * forwards the event. A reflection failure is remembered so that later events are dropped without
 * retrying, and the permission prompt is attempted at most once while the class stays loaded.
 */
package com.zallarix.pushservice.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zallarix.pushservice.sdk.firebase.FirebasePush;
import com.zallarix.pushservice.sdk.global.PushConfig;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.permission.PermissionHelper;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/**
 * 入口类，初始化pushservice。使用前请先调用init()方法。
 */
public class ZallarixPushProxy {

    /**
     * Created by ensureHandler on first use, then reused for every event.
     */
    private static PushEventHandler eventHandler = null;
    /**
     * Set after a reflection failure. A missing class name does not set it, so that case is
     * retried on the next event.
     */
    private static boolean handlerFailed = false;
    /**
     * Set before the first request, so later calls run the callback without prompting again,
     * whatever the user chose.
     */
    private static boolean permissionRequested = false;

    private static PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * A deferred step run once the permission request finishes or is skipped.
     */
    interface ProceedCallback {
        void run();
    }

    /**
     * Runs the callback immediately when a request has already been made or when context is not an
     * Activity. Otherwise it requests once and runs the callback from the adapter on grant or
     * denial.
     */
    private static void requestPermissionThenRun(Context context, String[] permissions, ProceedCallback callback) {

        if (permissionRequested) {
            callback.run();
            return;
        }

        if (!(context instanceof Activity)) {
            callback.run();
            return;
        }

        permissionRequested = true;
        permissionHelper.requestPermissions((Activity) context, permissions, new ProceedCallbackAdapter(callback));
    }

    /**
     * Forwards the Activity's permission result to permissionHelper, the object that received the
     * ProceedCallbackAdapter in requestPermissions.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化，context需为Activity。
     *
     * @param eventHandler 推送事件处理类的class类型，需继承PushEventHandler抽象类。当接收到消息等事件时会自动调用。
     * @param context      上下文
     * @param mixEnable    是否在设备ID后追加 _0 后缀
     * @param mqttLog      是否打开mqtt调试日志
     */
    public static void init(
            Class<? extends PushEventHandler> eventHandler,
            Context context,
            boolean mixEnable, boolean mqttLog) {

        saveConfig(eventHandler, context, mixEnable, mqttLog);

        // The cast requires an Activity and throws ClassCastException for any other Context, even
        // though requestPermissionThenRun itself accepts non-Activity contexts.
        if (FirebasePush.initialize((Activity) context, new FcmTokenBindListener(context))) {
            PushLog.debug("use FCM push");
            FirebasePush.setMessageListener(new FcmMessageListener(context));
        } else if (PushConfig.usePushService) {
            // Only WRITE_EXTERNAL_STORAGE is requested, and binding proceeds whether or not it is
            // granted.
            requestPermissionThenRun(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BindPushServiceCallback(context));
        }
    }


    /**
     * 初始化，context需为Activity。
     *
     * @param eventHandler 推送事件处理类的class类型，需继承PushEventHandler抽象类。当接收到消息等事件时会自动调用。
     * @param context      上下文
     * @param mixEnable    是否在设备ID后追加 _0 后缀
     */
    public static void init(
            Class<? extends PushEventHandler> eventHandler,
            Context context,
            boolean mixEnable) {
        // The MQTT debug log flag defaults to false in this overload.
        init(eventHandler, context, mixEnable, false);
    }

    /**
     * 保存一系列参数
     */
    private static void saveConfig(Class<? extends PushEventHandler> eventHandler, Context context, boolean mixEnable, boolean mqttLog) {

        PushLog.initLogger(context);

        // Written before init goes on: the token callback reads the handler class name.
        new SaveEventHandlerTask(context, eventHandler, mixEnable, mqttLog).run();
    }

    /**
     * Like every dispatch method, this does nothing when no handler can be created.
     */
    static void dispatchBindSuccess(BoundApplicationInfo applicationInfo, Context context) {
        if (ensureHandler(context)) {
            eventHandler.onBindSuccessEvent(applicationInfo, context);
        }
    }

    static void dispatchClick(Bundle bundle, PushMessage message, Context context) {
        PushLog.info("ZallarixPushProxy", "onClickCommonMessageEvent");
        if (ensureHandler(context)) {
            eventHandler.onClickCommonMessageEvent(bundle, message, context);
        }
    }

    static void dispatchCustomMessage(PushMessage message, Context context) {
        if (ensureHandler(context)) {
            eventHandler.onReceiveCustomMessageEvent(message, context);
        }
    }

    // Returns the notification settings for a common message.
    public static PushNotification dispatchCommonMessage(PushMessage message, Context context) {
        // Falls back to a default notification, disabled with ID -1, when there is no handler.
        if (ensureHandler(context)) {
            return eventHandler.onReceiveCommonMessageEvent(message, context);
        } else {
            return new PushNotification();
        }
    }

    /**
     * Returns true only when a handler exists after the call. The first successful call builds it
     * from the class name stored by SaveEventHandlerTask.
     */
    private static boolean ensureHandler(Context context) {
        if (eventHandler == null && !handlerFailed) {
            // A null name means no process sharing this file has saved a handler through init yet.
            String name = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).getString("KEY_EVENT_HANDLER_CLASS_NAME", null);
            if (name != null) {
                try {
                    Class<? extends PushEventHandler> handlerClass = (Class<? extends PushEventHandler>) Class.forName(name);
                    // newInstance needs an accessible no-argument constructor, or it throws one of
                    // the exceptions caught below.
                    eventHandler = handlerClass.newInstance();
                    return true;
                } catch (InstantiationException | IllegalAccessException e) {
                    handlerFailed = true;
                    PushLog.error("Your PushEventHandler should have a public constructor with no parameters");
                } catch (ClassNotFoundException e) {
                    handlerFailed = true;
                    // Once in production, don't throw an exception, just assume disabled
                    PushLog.error("PushEventHandler not found. This is probably due to a change in the name of your PushEventHandler. Never change the class name or obscure this class in production!");
                }
            } else {
                PushLog.error("Client not registered yet. Please bind application before sending push messages.");
            }
        } else if (eventHandler != null) {
            return true;
        }
        return false;
    }

    public static String getVersion() {
        return "1.0";
    }

}
