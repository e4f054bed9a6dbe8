/*
 * Writes the push settings to the shared ZALLARIX_PUSH_STORAGE preferences in one commit: the
 * handler class name, the mix flag, the MQTT log flag and a force_sync flag.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveEventHandlerTask implements Runnable {
    final Context context;
    final Class<? extends PushEventHandler> handlerClass;
    final boolean mixed;
    final boolean mqttLog;

    SaveEventHandlerTask(Context context, Class<? extends PushEventHandler> handlerClass, boolean mixed, boolean mqttLog) {
        this.context = context;
        this.handlerClass = handlerClass;
        this.mixed = mixed;
        this.mqttLog = mqttLog;
    }

    @Override
    public void run() {
        SharedPreferences preferences = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("KEY_EVENT_HANDLER_CLASS_NAME", handlerClass.getName());
        editor.putBoolean("KEY_EVENT_HANDLER_MIX", mixed);
        editor.putBoolean("force_sync", true);
        editor.putBoolean("KEY_EVENT_MQTT_LOG", mqttLog);
        // commit() writes synchronously, unlike apply(), so the class name is already stored when
        // this returns and ensureHandler can read it.
        editor.commit();
    }
}
