package host;

import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.engine.EngineRecord;

/**
 * Starts the program: GameActivity (after CrashApplication, as the manifest says) under
 * Robolectric with the engine stand-in loaded, driven to resumed; prints what the screen holds and
 * what the engine received. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		ActivityController<GameActivity> controller = Game.launch();
		GameActivity activity = controller.get();
		System.out.println("== " + activity.getClass().getName() + " in state "
				+ ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity)
				+ ", application " + activity.getApplication().getClass().getName());
		System.out.println("== screen:");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("== the engine received:");
		for (EngineRecord.Call call : EngineRecord.calls()) {
			System.out.println("  " + call);
		}
		System.out.flush();
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
				+ " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
