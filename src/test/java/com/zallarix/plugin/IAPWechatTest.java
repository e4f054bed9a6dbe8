/*
 * Checks the WeChat Pay plug-in in three ways: fetching an order id over HTTP from a local server
 * whose reply body the test sets, starting a payment that must fail without configuration or an
 * installed WeChat app, and passing WeChat's PayResp to WXPayEntryActivity. Each check makes a
 * call and compares the arguments recorded for a named native callback with an expected array of
 * class path, result code and message. The pay and answer checks use the same appId and partnerId
 * pair.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallarix.mengjing.gp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.engine.EngineRecord;

/** WeChat Pay: order id from the game server, the pay request, and WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class IAPWechatTest extends IAPPluginTest {
	static final String CLS = "com/zallarix/plugin/IAPWechat";

	/**
	 * Starts a payment with a fixed prepay table and returns the arguments nativeOnPayResult was
	 * called with.
	 */
	Object[] pay(final IAPWechat wechat) throws Exception {
		return answer("nativeOnPayResult", new Runnable() {
			public void run() {
				wechat.payForProduct(table("prepayId", "wx201", "sign", "C380BEC2", "nonceStr", "5K8264IL",
						"timeStamp", "1412000000"));
			}
		});
	}

	@Test
	public void orderIdFromTheGameServer() throws Exception {
		final IAPWechat wechat = create(CLS, "appId", "wx0123456789", "partnerId", "1900000109");
		final String url = startServer();
		// The same getOrderId runnable is used twice and only the reply body changes between
		// calls. Code 0 gives true with msg as the order id, and code 7 gives false with the code
		// in the message.
		serverBody = "{\"code\":\"0\",\"msg\":\"ORDER-2\"}";
		Runnable getOrderId = new Runnable() {
			public void run() {
				wechat.getOrderId(url);
			}
		};
		assertArrayEquals(new Object[] { CLS, true, "ORDER-2" }, answer("nativeOnGetOrderIdResult", getOrderId));
		serverBody = "{\"code\":\"7\"}";
		assertArrayEquals(new Object[] { CLS, false, "get orderID error! errorCode:7" },
				answer("nativeOnGetOrderIdResult", getOrderId));
	}

	@Test
	public void payNeedsConfigurationAndTheWeChatApp() throws Exception {
		// Without appId and partnerId the result is code 1 "Initialize failed!". With them, but no
		// WeChat app on the Robolectric device, it is code 1 "Not SupportAPI!".
		assertArrayEquals(new Object[] { CLS, 1, "Initialize failed!" }, pay((IAPWechat) create(CLS)));
		assertArrayEquals(new Object[] { CLS, 1, "Not SupportAPI!" },
				pay((IAPWechat) create(CLS, "appId", "wx0123456789", "partnerId", "1900000109")));
	}

	@Test
	public void weChatAnswerReachesTheEngine() throws Exception {
		create(CLS, "appId", "wx0123456789", "partnerId", "1900000109");
		// WeChat errCode 0 maps to result 0, -2 maps to 2 (cancel), and -1 maps to 1 with the code
		// and errStr joined into the message.
		assertArrayEquals(new Object[] { CLS, 0, "Success!" }, weChatAnswers(0, null));
		assertArrayEquals(new Object[] { CLS, 2, "Cancel!" }, weChatAnswers(-2, null));
		assertArrayEquals(new Object[] { CLS, 1, "Failed:code:-1;msg:sign error" }, weChatAnswers(-1, "sign error"));
	}

	/** The WeChat app sends its PayResp to WXPayEntryActivity through the SDK's channel. */
	Object[] weChatAnswers(int errCode, String errStr) throws Exception {
		// Builds the intent the WeChat app would send: a PayResp written into a bundle, addressed
		// to WXPayEntryActivity in this package, with the token key set on the bundle.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.errStr = errStr;
		resp.prepayId = "wx201";
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = activity.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.content = "weixin://sendresp?appid=wx0123456789";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.send(activity, args);
		// MMessageActV2.send starts an activity, and Robolectric records the intent instead of
		// launching it. The intent is taken here and replayed by building WXPayEntryActivity with
		// it.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		// Clearing the record just before the entry activity runs means only the result of this
		// answer is read.
		EngineRecord.clear();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
		return received("nativeOnPayResult");
	}
}
