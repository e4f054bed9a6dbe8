/*
 * Push SDK event handler that turns server pushes into Android notifications and reports the bound
 * device id to the native engine. Common messages get a PushNotification with the app icon and the
 * package name as title. Custom messages have their UTF-8 JSON payload localised through a string
 * resource named by loc-key and formatted with loc-args. They are posted as system notifications
 * only while the game is in the background. Icon ids come from Cocos2dxHelper.sOldResIdMap when
 * that map is set, else from R.
 */
package com.zallarix.mengjing.gp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.PushNotification;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.UnsupportedEncodingException;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.notification.NotificationChannelHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemotePushHandler extends PushEventHandler {
	public static final String TAG = "RemotePushHandler";
	/**
	 * Number of ids that custom-message notifications cycle through.
	 */
	public static final int MAX_TAG = 5;
	/**
	 * Next id for a custom-message notification; static, so it is shared by every handler
	 * instance.
	 */
	public static int curTag = 0;

	@Override
	public PushNotification onReceiveCommonMessageEvent(PushMessage msg, Context context) {
		PushNotification notification = new PushNotification();
		int iconId = R.mipmap.icon;
		int smallIconId = R.drawable.icon_small;

		// When the engine supplies a remapped resource id table, its "icon" and "icon_small"
		// entries replace the R ids.
		if (Cocos2dxHelper.sOldResIdMap != null)
		{
			iconId = Cocos2dxHelper.sOldResIdMap.get("icon");
			smallIconId = Cocos2dxHelper.sOldResIdMap.get("icon_small");
		}
		Bitmap largeIconMap = BitmapFactory.decodeResource(context.getResources(), iconId);

		notification.setLargeIcon(largeIconMap);
		// notificationId takes the small-icon resource id value, so every common-message
		// notification carries that same id.
		notification.notificationId = smallIconId;
		notification.setTitle(context.getPackageName());
		return notification;
	}

	@Override
	public void onBindSuccessEvent(BoundApplicationInfo registerInfo, Context context) {
		Log.w(TAG, "Bound: " + registerInfo.deviceId);
		try {
			// The native callback runs only after the native library has loaded; before that the
			// device id is only logged. Exceptions from the native call are caught and printed so
			// they do not escape this SDK callback.
			if (Cocos2dxActivity.isNativeLibHasLoaded) {
				Cocos2dxHelper.nativeRemoteNotifCallback(true, registerInfo.deviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveCustomMessageEvent(PushMessage msg, Context context) {
		PushNotification notification = new PushNotification();
		notification.enabled = true;

		if (msg != null) {
			String ticker = context.getString(R.string.app_name);
			String content = "";
			try {
				content = new String(msg.payload, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Payload shape is {"loc-key": name, "loc-args": [...]}; each arg is stringified. If a
			// string resource with that name exists, content becomes it formatted with the args,
			// e.g. "%1$s won %2$s" with ["You","10"] gives "You won 10". On a JSON error or
			// unknown key, content stays the raw payload text.
			try {
				JSONObject object = new JSONObject(content);
				String locKey = object.getString("loc-key");
				JSONArray jsonArray = object.getJSONArray("loc-args");
				String[] locArgs = new String[jsonArray.length()];
				for (int i = 0 ; i < jsonArray.length() ; i++){
					locArgs[i] = jsonArray.get(i).toString();
				}

				int resId = context.getResources().getIdentifier(locKey, "string", context.getPackageName());
				if (resId != 0)
				{
					content = context.getString(resId, locArgs);
				}
				else
				{
					Log.d(TAG, "Can not find the value of key:" +locKey +" in string.xml");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}



			Log.d(TAG, "msg:" + content + "foreground:" + Cocos2dxActivity.sIsForeground);
			// While the game is in the foreground, nothing is posted; the message is only logged.
			if (Cocos2dxActivity.sIsForeground )
			{
				return;
			}
			// 开启通知
			if (android.os.Build.VERSION.SDK_INT >= 11) {

				// Notification.Builder needs API 11, so older devices show nothing.
				Notification.Builder builder = new Notification.Builder(context);

				int iconId = R.mipmap.icon;
				int smallIconId = R.drawable.icon_small;

				if (Cocos2dxHelper.sOldResIdMap != null) {
					iconId = Cocos2dxHelper.sOldResIdMap.get("icon");
					smallIconId = Cocos2dxHelper.sOldResIdMap.get("icon_small");
				}
				builder.setSmallIcon(smallIconId);
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
				builder.setWhen(System.currentTimeMillis());

				builder.setTicker(content);

				// Tapping the notification opens the main activity the way a launcher tap does, in
				// a new task when the game has none.
				final Intent notifyIntent = new Intent();
				notifyIntent.setClassName(context, GameActivity.MAIN_ACTIVITY_NAME);
				notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				builder.setAutoCancel(true);
				// Request code 0 with no flags, so every post shares one PendingIntent for the
				// same launch intent.
				final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
				builder.setContentTitle(ticker);
				builder.setContentText(content);

				builder.setContentIntent(contentIntent);
				builder.setDefaults(Notification.DEFAULT_SOUND);
				final NotificationManager notifyManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// From API 26, notifications need a channel; the helper gets the builder and
				// manager to set up one keyed by the package name.
				if (android.os.Build.VERSION.SDK_INT >= 26) {
					String channelId = context.getPackageName();
					String channelName = context.getPackageName();
					NotificationChannelHelper.createChannel(channelId, channelName, builder, notifyManager);
				}
				
				// Posts under curTag, then advances it, so ids run 0,1,2,3,4,0 and the sixth
				// notification replaces the first.
				notifyManager.notify(curTag, builder.getNotification());
				curTag++;

				if (curTag >= MAX_TAG)
					curTag = 0;
			}

		}

	}

}
