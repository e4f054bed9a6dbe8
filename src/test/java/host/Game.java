package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zallarix.mengjing.gp.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.engine.EngineRecord;

/**
 * The host's part for tests: starts GameActivity as Android would and makes the engine's calls
 * into Java on the engine's (GL) thread. Never destroys the activity: GameActivity.onDestroy ends
 * the process.
 */
public final class Game {

	private Game() {
	}

	/** Starts GameActivity (created, started, resumed) with a clear engine record. */
	public static ActivityController<GameActivity> launch() {
		EngineRecord.clear();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		idle();
		return controller;
	}

	public static GameActivity start() {
		return launch().get();
	}

	/** Runs call on the GL thread, as the engine calls Java, and returns its result. */
	public static <T> T onGlThread(GameActivity activity, Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		activity.runOnGLThread(task);
		try {
			return task.get(10, TimeUnit.SECONDS);
		} finally {
			idle();
		}
	}

	public static void onGlThread(GameActivity activity, final Runnable run) throws Exception {
		onGlThread(activity, new Callable<Void>() {
			public Void call() {
				run.run();
				return null;
			}
		});
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
