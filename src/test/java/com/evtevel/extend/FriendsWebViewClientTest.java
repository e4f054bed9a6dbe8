/*
 * Drives the JavaScript bridge of the web view the helper places over the game. Page-to-engine
 * traffic is simulated by the bridge's queue signal URL, followed by a queue returned as the fetch
 * script's result. Engine-to-page traffic is read back from the last script the view evaluated.
 * Before each test a page is opened, marked as finished and the engine record cleared.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageBrowser;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.mengjing.gp.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Game;
import stubs.engine.EngineRecord;

/** The JS bridge of the web view over the game: page requests, the engine's answers and calls. */
@RunWith(RobolectricTestRunner.class)
public class FriendsWebViewClientTest {

	/**
	 * The script the client evaluates to pull the page's pending message queue.
	 */
	private static final String FETCH = "WebViewJavascriptBridge._fetchQueue();";

	private GameActivity game;
	private WebView web;

	@Before
	public void openPage() throws Exception {
		game = Game.start();
		Game.onGlThread(game, () -> Cocos2dxHelper.openWebView("https://example.org/page", 100, 80, 0, 0, 0xFFFFFFFF, true));
		RelativeLayout overlay = game.getOverlayLayout();
		// The web view is the newest child of the game's overlay.
		web = (WebView) overlay.getChildAt(overlay.getChildCount() - 1);
		// Robolectric's web view loads nothing, so the finished callback is called by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/page");
		EngineRecord.clear();
	}

	/** The page's bridge signals its queue, and answers the fetch with it. */
	private void pageSends(String queue) {
		// The client must claim the signal URL and answer it by evaluating the fetch script.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
		assertEquals(FETCH, shadowOf(web).getLastEvaluatedJavascript());
		// The queue arrives JSON-quoted, in the form evaluateJavascript returns string values.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(queue));
	}

	/** The message the last script handed to the page. */
	private JSONObject toPage() throws Exception {
		String js = shadowOf(web).getLastEvaluatedJavascript();
		// The message is the quoted argument between the script's first '(' and last ')', and
		// tokenizing it unquotes it into JSON text.
		String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
		return new JSONObject((String) new JSONTokener(quoted).nextValue());
	}

	@Test
	public void pageRequestGoesToTheEngineAndItsAnswerBackToThePage() throws Exception {
		pageSends("[{\"data\":{\"func\":\"share\",\"text\":\"x\"},\"callbackId\":\"cb_1\"}]");
		// The engine receives an id, the number 2 and the request's inner data as JSON text.
		EngineRecord.Call request = EngineRecord.named("nativeJsSendDataToPython").get(0);
		assertEquals(2, request.args[1]);
		assertEquals("share", new JSONObject((String) request.args[2]).getString("func"));
		// No script runs after the fetch, so the page gets no answer until the engine replies.
		assertEquals(FETCH, shadowOf(web).getLastEvaluatedJavascript());

		final int id = (Integer) request.args[0];
		// The engine's answer for that id returns to the page under callback id cb_1, with the
		// JSON text parsed into an object.
		Game.onGlThread(game, () -> FriendsWebViewClient.answerJs(id, "{\"ok\":1}"));
		JSONObject answer = toPage();
		assertEquals("cb_1", answer.getString("responseId"));
		assertEquals(1, answer.getJSONObject("responseData").getInt("ok"));

		pageSends("[{\"data\":{\"func\":\"share\"},\"callbackId\":\"cb_3\"}]");
		final int next = (Integer) EngineRecord.named("nativeJsSendDataToPython").get(1).args[0];
		// An answer that is not JSON reaches the page as a plain string.
		Game.onGlThread(game, () -> FriendsWebViewClient.answerJs(next, "plain text"));
		assertEquals("plain text", toPage().getString("responseData"));
	}

	@Test
	public void imgviewOpensTheImageBrowserAndIsAnsweredAtOnce() throws Exception {
		// An imgview request is handled without the engine: the page is answered at once, and the
		// engine record stays empty.
		pageSends("[{\"data\":{\"func\":\"imgview\",\"data\":{\"now\":1,\"imgs\":"
				+ "[\"https://example.org/1.png\",\"https://example.org/2.png\"]}},\"callbackId\":\"cb_2\"}]");
		assertEquals("cb_2", toPage().getString("responseId"));
		assertTrue(EngineRecord.named("nativeJsSendDataToPython").isEmpty());

		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(BrowserLargeImageActivity.class.getName(), intent.getComponent().getClassName());
		List<OnImageInfo> images = (List<OnImageInfo>) intent.getSerializableExtra(ImageBrowser.EXTRA_IMAGES);
		// Both URLs travel in the intent as serializable image entries.
		assertEquals("https://example.org/2.png", images.get(1).getUrl());

		assertTrue(ImageLoader.getInstance().isInited());
		// The browser built from that intent shows two pages, starting at index 1 from "now".
		BrowserLargeImageActivity browser = Robolectric.buildActivity(BrowserLargeImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void imgviewOpensTheChosenImagePastAnEmptyAddress() throws Exception {
		// The empty first address is not counted, so "now" 1 becomes index 0, which still points
		// at the second URL.
		pageSends("[{\"data\":{\"func\":\"imgview\",\"data\":{\"now\":1,\"imgs\":"
				+ "[\"\",\"https://example.org/2.png\"]}},\"callbackId\":\"cb_2\"}]");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra(ImageBrowser.EXTRA_INDEX, -1));
	}

	@Test
	public void engineCallsAPageHandlerAndHearsItsAnswer() throws Exception {
		// The engine's call reaches the page as a message with the handler name, the data parsed
		// as JSON and a callback id.
		Game.onGlThread(game, () -> FriendsWebViewClient.callJs("setScore", "{\"score\":5}"));
		JSONObject call = toPage();
		assertEquals("setScore", call.getString("handlerName"));
		assertEquals(5, call.getJSONObject("data").getInt("score"));

		// The page's response that quotes that callback id is passed to the engine as the raw
		// response data text.
		pageSends("[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":{\"done\":true}}]");
		assertEquals("{\"done\":true}", EngineRecord.named("nativeSendToJsCallback").get(0).args[0]);
	}
}
