package com.zallarix.plugin;

import static org.junit.Assert.assertNotNull;

import com.zallarix.mengjing.gp.GameActivity;

import java.util.Hashtable;
import java.util.concurrent.Callable;

import host.Game;
import stubs.engine.EngineRecord;

/** The engine's side of the share/login/analytics plug-ins: creating them and calling them on the GL thread. */
final class SharePlugins {
	private SharePlugins() {
	}

	static Hashtable<String, String> table(String... keyValues) {
		Hashtable<String, String> t = new Hashtable<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			t.put(keyValues[i], keyValues[i + 1]);
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	static <T> T create(GameActivity game, final String slashName) throws Exception {
		return (T) Game.onGlThread(game, new Callable<Object>() {
			public Object call() {
				return PluginWrapper.createPlugin(slashName);
			}
		});
	}

	/** The arguments of the newest call of a native, after what is due on the main thread has run. */
	static Object[] result(String nativeName) throws Exception {
		Game.idle();
		EngineRecord.Call call = EngineRecord.await(nativeName, 5000);
		assertNotNull(nativeName + " not called", call);
		return call.args;
	}
}
