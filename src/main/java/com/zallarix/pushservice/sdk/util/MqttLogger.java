/*
 * Adapts the Paho MQTT client's Logger interface to xlog. It writes every accepted record at info
 * level under the tag MQTT, whatever its Paho level. One static switch decides for all instances
 * and all levels whether anything is written. Each line takes the form
 * level-sourceClass(sourceMethod)msg; the overloads that take inserts add -[...]. Paho can call
 * any overload, so the fine-with-Throwable variant is the one place an exception message appears.
 */
package com.zallarix.pushservice.sdk.util;

import org.eclipse.paho.client.mqttv3.logging.Logger;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.ResourceBundle;

public class MqttLogger implements Logger {
    /**
     * The flag is static, so one call to setEnabled turns MQTT logging on or off for every
     * MqttLogger the client creates. It starts off, so nothing is written until it is enabled.
     */
    private static boolean enabled = false;


    /**
     * The flag is a plain static field with no synchronization, so a change made on one thread may
     * not be seen at once by client threads.
     */
    public static void setEnabled(boolean enabled) {
        MqttLogger.enabled = enabled;
    }

    @Override
    public void initialise(ResourceBundle messageCatalog, String loggerID, String resourceName) {

    }

    @Override
    public void setResourceName(String logContext) {

    }

    @Override
    public boolean isLoggable(int code) {
        // The level code is ignored: every level is loggable exactly when the static flag is on,
        // so FINEST is written as readily as SEVERE.
        return enabled;
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.SEVERE)) {
            // The level prints as Paho's numeric constant, and nothing separates the closing
            // parenthesis from msg. For example, ClientComms, connect and "start" give
            // <SEVERE>-ClientComms(connect)start.
            Log.i("MQTT", Logger.SEVERE + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.SEVERE)) {
            // Arrays.toString formats the inserts: {"tcp", 1883} becomes [tcp, 1883], and a null
            // array prints as null.
            Log.i("MQTT", Logger.SEVERE + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        // The Throwable is not added to this line, so only its level, source, message and inserts
        // are kept.
        if (isLoggable(Logger.SEVERE)) {
            Log.i("MQTT", Logger.SEVERE + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.WARNING)) {
            Log.i("MQTT", Logger.WARNING + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.WARNING)) {
            Log.i("MQTT", Logger.WARNING + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.WARNING)) {
            Log.i("MQTT", Logger.WARNING + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.INFO)) {
            Log.i("MQTT", Logger.INFO + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.INFO)) {
            Log.i("MQTT", Logger.INFO + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.INFO)) {
            Log.i("MQTT", Logger.INFO + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.CONFIG)) {
            Log.i("MQTT", Logger.CONFIG + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.CONFIG)) {
            Log.i("MQTT", Logger.CONFIG + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.CONFIG)) {
            Log.i("MQTT", Logger.CONFIG + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.FINE)) {
            Log.i("MQTT", Logger.FINE + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.FINE)) {
            Log.i("MQTT", Logger.FINE + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.FINE)) {
            // Only this overload adds the Throwable's message, after another dash.
            Log.i("MQTT", Logger.FINE + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts) + "-" + thrown.getMessage());
        }
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.FINER)) {
            Log.i("MQTT", Logger.FINER + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.FINER)) {
            Log.i("MQTT", Logger.FINER + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.FINER)) {
            Log.i("MQTT", Logger.FINER + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg) {
        if (isLoggable(Logger.FINEST)) {
            Log.i("MQTT", Logger.FINEST + "-" + sourceClass + "(" + sourceMethod + ")" + msg);
        }
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        if (isLoggable(Logger.FINEST)) {
            Log.i("MQTT", Logger.FINEST + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        if (isLoggable(Logger.FINEST)) {
            Log.i("MQTT", Logger.FINEST + "-" + sourceClass + "(" + sourceMethod + ")" + msg + "-" + Arrays.toString(inserts));
        }
    }

    /**
     * log and trace write nothing, so records sent through these two methods are dropped even
     * while logging is enabled.
     */
    @Override
    public void log(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {

    }

    @Override
    public void trace(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {

    }

    @Override
    public String formatMessage(String msg, Object[] inserts) {
        return "";
    }

    @Override
    public void dumpTrace() {

    }

}
