/*
 * Follows one request from a web page through SdkWebViewClient to the host listener and back. A
 * queue-message URL makes the client evaluate the bridge's fetch script; the returned message
 * queue is handed to the listener with an index. Posting a result for that index loads a
 * javascript URL on the main looper carrying the original callback id as the response id.
 */
package com.renletra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.renletra.core.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkWebViewClientTest {

	@Test
	public void pageRequestReachesTheHostAndItsAnswerReturnsToThePage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		activity.setContentView(web);
		SdkWebViewClient client = new SdkWebViewClient(web);
		UserSession.getInstance().setWebViewClient(client);
		final List<Object> requests = new ArrayList<Object>();
		UserSession.setResponseListener(new ResponseListener() {
			public void onResult(int index, Object eventData) {
				requests.add(index);
				requests.add(eventData);
			}
		});
		// The page is marked loaded before any bridge message arrives.
		client.onPageFinished(web, "file:///android_asset/page.html");

		// The page queues a request and signals it; the client fetches the queue.
		assertTrue(client.shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
		assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastEvaluatedJavascript());
		// The fetch result arrives as a JSON-quoted string, as evaluateJavascript returns it; the
		// message's data object is what reaches the listener.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
				JSONObject.quote("[{\"data\":{\"func\":\"pay\"},\"callbackId\":\"cb_1_99\"}]"));
		// The index given to the listener is the handle postResult needs to answer this request.
		int index = (Integer) requests.get(0);
		assertEquals("pay", ((JSONObject) requests.get(1)).getString("func"));

		SdkWebViewClient.postResult(activity, index, new JSONObject().put("ok", 1));
		// The answer is loaded through the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		String answer = shadowOf(web).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromJava("));
		// The response is escaped JSON inside the JavaScript call, carrying the original
		// callbackId as responseId along with the result object.
		assertTrue(answer, answer.contains("\\\"responseId\\\":\\\"cb_1_99\\\"") && answer.contains("\\\"ok\\\":1"));

		// The stored answer is one-shot: a second post sends nothing more.
		web.loadUrl("about:blank");
		// about:blank marks the last URL, so any second answer would show up as a newer loaded
		// URL.
		SdkWebViewClient.postResult(activity, index, new JSONObject().put("ok", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}
}
