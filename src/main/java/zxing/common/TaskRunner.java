package zxing.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread: they touch views or show dialogs.
 */
public class TaskRunner {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
