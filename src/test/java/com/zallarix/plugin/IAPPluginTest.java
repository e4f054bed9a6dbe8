package com.zallarix.plugin;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import stubs.engine.EngineRecord;

/**
 * What the plug-in tests share: the started game, the engine's calls on the GL thread and its
 * answers, and (for payments) a game server on this machine.
 */
public abstract class IAPPluginTest {
	GameActivity activity;
	HttpServer server;
	volatile String serverBody;
	volatile String serverQuery;

	@Before
	public void startGame() {
		activity = Game.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	<T> T engine(Callable<T> call) throws Exception {
		return Game.onGlThread(activity, call);
	}

	/** The engine creates a plug-in by its slash-form name and configures it. */
	<T extends InterfaceIAP> T create(final String className, final String... config) throws Exception {
		return engine(new Callable<T>() {
			@SuppressWarnings("unchecked")
			public T call() {
				T plugin = (T) PluginWrapper.createPlugin(className);
				Hashtable<String, String> info = new Hashtable<String, String>();
				for (int i = 0; i < config.length; i += 2) {
					info.put(config[i], config[i + 1]);
				}
				plugin.configDeveloperInfo(info);
				return plugin;
			}
		});
	}

	/** The engine creates a plug-in by its slash-form name, on the GL thread. */
	@SuppressWarnings("unchecked")
	static <T> T create(GameActivity game, final String className) throws Exception {
		return (T) Game.onGlThread(game, new Callable<Object>() {
			public Object call() {
				return PluginWrapper.createPlugin(className);
			}
		});
	}

	static Hashtable<String, String> table(String... pairs) {
		Hashtable<String, String> t = new Hashtable<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			t.put(pairs[i], pairs[i + 1]);
		}
		return t;
	}

	/** Makes the engine's call afresh and returns the arguments of the engine's answer name. */
	Object[] answer(String name, final Runnable engineCall) throws Exception {
		EngineRecord.clear();
		Game.onGlThread(activity, engineCall);
		return received(name);
	}

	/** Runs the main thread until the engine received name, then returns that call's arguments. */
	static Object[] received(String name) throws Exception {
		for (int i = 0; i < 500; i++) {
			Game.idle();
			EngineRecord.Call call = EngineRecord.await(name, 20);
			if (call != null) {
				// the plug-ins' results reach the engine on its GL thread
				if (name.startsWith("nativeOn")) {
					assertTrue(call.toString(), call.thread.startsWith("GLThread"));
				}
				return call.args;
			}
		}
		throw new AssertionError("the engine did not receive " + name + ": " + EngineRecord.calls());
	}

	/** A game server answering every request with serverBody; its url. */
	String startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				serverQuery = exchange.getRequestURI().getRawQuery();
				byte[] body = serverBody.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
	}
}
