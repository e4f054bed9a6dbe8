/*
 * Exercises three HTTP entry points, BitmapDecoder.sendHttpRequest, UrlResolver.request and
 * AsyncRequestThread, against an HttpServer bound to a free loopback port. The server records each
 * request's method, raw query and body in one queue and answers JSON, or status 500 with a plain
 * body for the /fail path. Callbacks run on other threads, so they push into a second queue that
 * the test polls with a timeout. Each test starts a fresh server and the teardown stops it.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zallarix.mengjing.gp.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import host.Game;

/** The HTTP helper, against a small server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UrlResolverTest {

	private HttpServer server;
	private String base;
	/** What the server received: method, query, body. */
	private final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
	/** What the callbacks received. */
	private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The \A delimiter makes next() return the whole body as one token; an empty body has
			// no token, hence the empty-string fallback.
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			// Entries are method, raw query and body joined by single spaces; a request with no
			// query prints null in the middle.
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
			boolean fail = exchange.getRequestURI().getPath().equals("/fail");
			byte[] answer = (fail ? "broken" : "{\"code\":\"0\"}").getBytes("UTF-8");
			// The exact answer length is sent as the content length, so the body is complete once
			// these bytes are written and the stream is closed.
			exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private final HttpCallback httpCallback = new HttpCallback() {
		public void onResult(String result) {
			answers.add("result " + result);
		}

		public void onError(Exception e) {
			answers.add("error " + e.getMessage());
		}
	};

	private String answer() throws InterruptedException {
		// Returns null after ten seconds with no answer, so a missing callback fails the test
		// instead of hanging it.
		return answers.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void getRequestCarriesItsParamsAndAnswersOnTheCallback() throws Exception {
		BitmapDecoder.sendHttpRequest(base + "/order", "a=1&b=2", "GET", 5, httpCallback);
		assertEquals("result {\"code\":\"0\"}", answer());
		// GET puts the params in the query string and sends no body, hence the trailing space.
		assertEquals("GET a=1&b=2 ", received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void postRequestsSendTheirBody() throws Exception {
		UrlResolver.request(base + "/order", "x=1", "POST", 5, new RequestCallback() {
			public void onSuccess(String response) {
				answers.add("success " + response);
			}

			public void onError(Exception e) {
				answers.add("error " + e.getMessage());
			}
		});
		assertEquals("success {\"code\":\"0\"}", answer());
		// POST sends the params as the body, so the query part is null.
		assertEquals("POST null x=1", received.poll(1, TimeUnit.SECONDS));

		// This thread posts the JSON body and adds the key as an appKey query parameter,
		// form-encoded so the space becomes a plus.
		new AsyncRequestThread(base + "/app", "k 1", "{\"q\":2}", 5000, new RequestListener() {
			public void onSuccess(String result) {
				answers.add("success " + result);
			}

			public void onFailure(Exception e) {
				answers.add("failure " + e.getMessage());
			}
		}).start();
		assertEquals("success {\"code\":\"0\"}", answer());
		assertEquals("POST appKey=k+1 {\"q\":2}", received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void serverErrorsAndUnreachableServersGoToOnError() throws Exception {
		UrlResolver.request(base + "/fail", "", "GET", 5, httpCallback);
		// A 500 reaches onError with the message HTTP 500 rather than onResult with the body.
		assertEquals("error HTTP 500", answer());

		// With the server stopped the connection fails; the message text is not fixed, so only the
		// error prefix is checked.
		server.stop(0);
		UrlResolver.request(base + "/order", "", "GET", 2, httpCallback);
		assertTrue(answer().startsWith("error "));
	}

	@Test
	public void networkAvailability() throws Exception {
		GameActivity game = Game.start();
		assertTrue(UrlResolver.isNetworkAvailable(game));
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Robolectric reports an active network by default, so the first check is true; clearing
		// the active network info makes BitmapDecoder's check return false.
		assertFalse(BitmapDecoder.isNetworkAvailable(game));
	}
}
