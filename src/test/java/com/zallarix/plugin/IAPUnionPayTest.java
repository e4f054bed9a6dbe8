/*
 * Tests the UnionPay plug-in. pay sends a tn to payForProduct on the GL thread and checks the
 * screen the plug-in started for a result. It then returns the answer built by
 * UPPayAssistEx.answer from the static paid flag, which is reset after each test. payResult skips
 * the screen and hands a pay_result extra straight to onActivityResult with request code 10.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.engine.EngineRecord;

/** UnionPay: the pay screen opened for request 10 and its pay_result. */
@RunWith(RobolectricTestRunner.class)
public class IAPUnionPayTest extends IAPPluginTest {
	static final String CLS = "com/zallarix/plugin/IAPUnionPay";

	@After
	public void unpaid() {
		UPPayAssistEx.paid = false;
	}

	Object[] pay(final IAPUnionPay unionPay) throws Exception {
		EngineRecord.clear();
		engine(new java.util.concurrent.Callable<Void>() {
			public Void call() {
				unionPay.payForProduct(table("tn", "201612161234567"));
				return null;
			}
		});
		// The plug-in must have started its pay screen for a result with request code 10.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10, screen.requestCode);
		// The payMode "01" from configuration reaches the screen as its mode extra.
		assertEquals("01", screen.intent.getStringExtra("mode"));
		// receiveResult matches the intent started above, so the result comes back under that
		// screen's request code, 10.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, UPPayAssistEx.answer(screen.intent));
		return received("nativeOnPayResult");
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		IAPUnionPay unionPay = create(CLS, "payMode", "01");
		assertArrayEquals(new Object[] { CLS, 2, "Cancel" }, pay(unionPay));
		UPPayAssistEx.paid = true;
		assertArrayEquals(new Object[] { CLS, 0, "pay success!" }, pay(unionPay));
	}

	@Test
	public void failedAndUnknownPayResults() throws Exception {
		create(CLS, "payMode", "01");
		// pay_result "fail" maps to status 1 with pay failed!. A value the plug-in does not
		// recognise, such as timeout, gives unknown error!.
		assertArrayEquals(new Object[] { CLS, 1, "pay failed!" }, payResult("fail"));
		assertArrayEquals(new Object[] { CLS, 1, "unknown error!" }, payResult("timeout"));
	}

	Object[] payResult(String payResult) throws Exception {
		EngineRecord.clear();
		shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
		return received("nativeOnPayResult");
	}
}
