/*
 * Stand-in for the native game engine (libdygame): the Java side of the recording stand-in in
 * stubs/engine. Each native method of the Java layer lands in record(); tests and the launcher
 * read the calls back here.
 */
package stubs.engine;

import com.evtevel.extend.DesCipher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EngineRecord {

	/** One call that the engine received. */
	public static final class Call {
		public final String name;
		public final Object[] args;
		public final String thread;

		Call(String name, Object[] args, String thread) {
			this.name = name;
			this.args = args;
			this.thread = thread;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args) + " on " + thread;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	private EngineRecord() {
	}

	public static synchronized void record(String name, Object[] args) {
		calls.add(new Call(name, args, Thread.currentThread().getName()));
		EngineRecord.class.notifyAll();
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	/** The calls of one native, oldest first. */
	public static synchronized List<Call> named(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls) {
			if (call.name.equals(name)) {
				found.add(call);
			}
		}
		return found;
	}

	/** The newest call of one native, waiting up to timeoutMillis for it; null when none came. */
	public static synchronized Call await(String name, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		List<Call> found = named(name);
		while (found.isEmpty() && System.currentTimeMillis() < end) {
			EngineRecord.class.wait(Math.max(1, end - System.currentTimeMillis()));
			found = named(name);
		}
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	public static synchronized void clear() {
		calls.clear();
	}

	/** What the engine's JSON reader gives for key in json: its value as text, "" when absent. */
	public static String jsonValue(String json, String key) {
		try {
			return new JSONObject(json).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/** The engine's DES: data under the first 8 bytes of key (zero padded), ECB, in hex. */
	public static String desEncrypt(String data, String key) throws Exception {
		return DesCipher.encrypt(data, key + "\0\0\0\0\0\0\0\0");
	}
}
