/*
 * Keeps scheduled local notifications alive outside the game. Messages sit in a static in-memory
 * list and are mirrored to the private SharedPreferences file DY_pref_name, with four keys per tag
 * plus a notify_all_tags index of tags joined by underscores. onCreate reloads the list from
 * preferences and starts a Timer. onStart acts on the start type GameActivity puts in each intent:
 * it adds, removes or re-saves messages and sets the timer period to 60 s in the background or
 * after destroy, and 180 s in the foreground. showDueNotifications compares each message's
 * epoch-second time with now, posts a system notification through showNotification when allowed,
 * then drops one-shot messages or moves repeating ones forward; list changes in onStart and in the
 * due check run inside synchronized (this).
 */
package com.zallarix.mengjing.gp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evtevel.extend.DYNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.notification.NotificationChannelHelper;

public class DYNotificationService extends Service {
    /**
     * Static, so it outlives any one service instance; it holds at most one entry per tag because
     * addMessage removes an older entry with the same tag first.
     */
    private static List<DYNotificationMessage> pendingMessages = new ArrayList<DYNotificationMessage>();
    /**
     * Only one Timer is active at a time: startTimer cancels the previous one and onDestroy
     * cancels the last.
     */
    private Timer timer = null;

    public DYNotificationService() {
    }

    public DYNotificationService(Context context) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // loadMessages clears the static list first, so afterwards the list holds exactly the
        // entries that could be parsed from preferences.
        synchronized (this) {
            loadMessages();
        }

        Log.d("System.out", "DYServive onCreate()" + pendingMessages.size());

        // 180 s is the foreground period, the same one SERVICE_ACTIVITY_FOREGROUND sets.
        startTimer(180);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("System.out", "DYServive onStart()" + pendingMessages.size());
        // A null intent carries no start type, so nothing is changed.
        if (intent == null)
            return;
        synchronized (this) {
            // bStart decides whether msg is written back at the end together with a rebuilt
            // notify_all_tags index; branches that already handled persistence clear it.
            boolean bStart = true;
            DYNotificationMessage msg = null;

            // A missing extra reads as 0, which is SERVICE_START_FROM_INIT.
            int startType = intent.getIntExtra(GameActivity.SERVICE_START_TYPE, 0);
            switch (startType) {
                case GameActivity.SERVICE_START_FROM_INIT:
                case GameActivity.SERVICE_START_FROM_GAME: {
                    // With messages in memory, the newest one is re-saved and the index is rebuilt
                    // from the full list; with none, the list is reloaded from preferences instead
                    // and nothing is written.
                    if (pendingMessages.size() > 0) {
                        msg = pendingMessages.get(pendingMessages.size() - 1);
                    } else {
                        loadMessages();
                        bStart = false;
                    }
                }
                break;
                case GameActivity.SERVICE_ADD_MSG_FROM_GAME: {
                    // The message arrives serialized under the key MAIN_ACTIVITY_NAME. addMessage
                    // replaces any queued message with the same tag, and the shared tail then
                    // saves its four keys and rewrites the index.
                    msg = (DYNotificationMessage) (intent
                        .getSerializableExtra(GameActivity.MAIN_ACTIVITY_NAME));
                    if (msg != null) {
                        addMessage(msg);
                    } else {
                        msg = null;
                    }
                }
                break;
                case GameActivity.SERVICE_DESTORY_ACTIVITY: {
                    if (pendingMessages.size() > 0) {
                        msg = pendingMessages.get(pendingMessages.size() - 1);
                    } else {
                        loadMessages();
                        bStart = false;
                    }
                    // Same handling as a start from the game, plus the shorter 60 s check period.
                    startTimer(60);
                }
                break;
                case GameActivity.SERVICE_ACTIVITY_BACKGROUND: {
                    startTimer(60);
                }
                break;
                case GameActivity.SERVICE_ACTIVITY_FOREGROUND: {
                    startTimer(180);
                }
                break;
                case GameActivity.SERVICE_REMOVE_NOTIF_MSG: {
                    bStart = false;
                    // The tag is both the list key and the NotificationManager id used by
                    // showNotification, so one value removes the message, its preferences and any
                    // posted notification. The index is not rewritten here, and loadMessages later
                    // skips a listed tag whose message key is gone.
                    int tagNotif = intent.getIntExtra(GameActivity.SERVICE_REMOVE_TAG, 0);
                    removeMessage(tagNotif);

                    boolean bOk = true;
                    String strTag = "";
                    try {
                        strTag = String.valueOf(tagNotif);
                    } catch (Exception e) {
                        Log.d("System.out", "notifMsg toString err");
                        bOk = false;
                    }

                    if (bOk & !strTag.isEmpty()) {
                        removeMessagePreferences(strTag);
                    }
                    NotificationManager mgr = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                    mgr.cancel(tagNotif);
                }
                break;
                case GameActivity.SERVICE_REMOVE_ALL_NOTIFS_MSG: {
                    bStart = false;
                    pendingMessages.clear();

                    // An empty index means nothing is saved: bStart goes back to true, but msg is
                    // still null, so the tail writes nothing. A non-empty index such as "3_7"
                    // removes the keys of tags 3 and 7 and then clears the index.
                    String totalTags = getPreference(
                        "notify_all_tags", "");
                    if (totalTags == null)
                        break;
                    else if (totalTags.equals("")) {
                        bStart = true;
                        break;
                    }

                    String[] strTags = totalTags.split("_");
                    for (String strTag : strTags) {
                        if (strTag != null && !strTag.equals("")) {
                            removeMessagePreferences(strTag);
                        }
                    }
                    putPreference("notify_all_tags", "");
                }
                break;
                default: {
                }
                break;
            }

            // Only the start, add and destroy branches can set msg, so only they persist here.
            if (bStart && msg != null) {
                saveMessage(msg);
                saveAllTags();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void putPreference(String name, String preference) {
        String PREFERENCES_NAME = "DY_pref_name";
        SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, preference);
        editor.commit();
    }

    public String getPreference(String name, String def) {
        String PREFERENCES_NAME = "DY_pref_name";
        SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME,
            Context.MODE_PRIVATE);
        return sp.getString(name, def);
    }

    public void removePreference(String name) {
        String PREFERENCES_NAME = "DY_pref_name";
        SharedPreferences sp = this.getSharedPreferences(PREFERENCES_NAME,
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(name);
        editor.commit();
    }

    private void startTimer(float time) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer(true);
        // time is in seconds, so startTimer(60) gives a 60000 ms period, and the zero delay runs
        // the first tick at once. Timer(true) uses a daemon thread, which does not keep the
        // process alive by itself.
        timer.schedule(new NotificationTickTask(this), 0,
            (long) (1000 * time));// Unit
        // Millisecond!
    }

    /**
     * Writes the four per-tag keys but not notify_all_tags, so a new tag also needs saveAllTags
     * before loadMessages can find it; repeating messages in showDueNotifications update only
     * their stored time this way.
     */
    private void saveMessage(DYNotificationMessage msg) {
        String strTag = "";
        try {
            strTag = String.valueOf(msg._tag);
        } catch (Exception e) {
            Log.d("System.out", "notifMsg");
            return;
        }
        try {
            putPreference("notify_title_" + strTag,
                msg._title);
            putPreference("notify_msg_" + strTag,
                msg._message);
            putPreference(
                "notify_time_" + strTag,
                String.valueOf(msg._notifTime));
            putPreference(
                "notify_repeat_" + strTag,
                String.valueOf(msg._repeatType));
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the in-memory list from notify_all_tags. A tag that is not an integer, or has no
     * message text, is skipped. A missing or unparsable time becomes the current epoch second, so
     * the message is due on a later tick. A missing or unparsable repeat value becomes 0, which
     * showDueNotifications treats as one-shot.
     */
    private void loadMessages() {
        pendingMessages.clear();
        String totalTags = getPreference(
            "notify_all_tags", "");
        if (totalTags != null && !totalTags.equals("")) {
            String[] strTags = totalTags.split("_");
            for (String strTag : strTags) {
                if (strTag == null || strTag.equals(""))
                    continue;
                int tag = 0;
                try {
                    tag = Integer.parseInt(strTag);
                } catch (NumberFormatException nfe) {
                    Log.d("System.out", "strTag:" + strTag + "parse to int error");
                    continue;
                }

                String title = "";
                title = getPreference("notify_title_"
                    + strTag, "");

                String msg = "";
                msg = getPreference("notify_msg_"
                    + strTag, "");
                if (msg == null || msg.equals("")) {
                    continue;
                }

                long time = 0;
                String nowTime = "";
                nowTime = getPreference("notify_time_"
                    + strTag, "");
                if (nowTime == null || nowTime.equals("")) {
                    time = System.currentTimeMillis() / 1000;
                } else {
                    try {
                        time = Long.parseLong(nowTime);
                    } catch (NumberFormatException nfe) {
                        time = System.currentTimeMillis() / 1000;
                    }
                }

                int repeatType = 0;
                String repeatmode = "";
                repeatmode = getPreference(
                    "notify_repeat_" + strTag, "");
                if (repeatmode == null || repeatmode.equals("")) {
                    repeatType = 0;
                } else {
                    try {
                        repeatType = Integer.parseInt(repeatmode);
                    } catch (NumberFormatException nfe) {
                        repeatType = 0;
                    }
                }

                addMessage(new DYNotificationMessage(title, msg, time,
                    repeatType, true, "", tag));
            }
        }
    }

    /**
     * Removes only the per-tag keys; the caller decides what happens to notify_all_tags.
     */
    private void removeMessagePreferences(String strTag) {
        removePreference("notify_title_" + strTag);
        removePreference("notify_msg_" + strTag);
        removePreference("notify_time_" + strTag);
        removePreference("notify_repeat_" + strTag);
    }

    /**
     * Stops at the first match, which is enough because addMessage keeps tags unique in the list.
     */
    private void removeMessage(int tag) {
        int messageSize = pendingMessages.size();
        if (messageSize > 0) {
            for (int i = 0; i < messageSize; i++) {
                if (pendingMessages.get(i) != null
                    && tag == pendingMessages.get(i)._tag) {
                    pendingMessages.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds notify_all_tags from the in-memory list in list order: tags 3, 7 and 12 give
     * "3_7_12", and an empty list stores an empty string.
     */
    private void saveAllTags() {
        int messageSize = pendingMessages.size();
        if (messageSize == 0) {
            putPreference("notify_all_tags", "");
        } else {
            String totalTags = "";
            for (int i = 0; i < messageSize; i++) {
                DYNotificationMessage tmpMsg = pendingMessages.get(i);
                if (tmpMsg == null)
                    continue;

                String strTag = "";
                try {
                    strTag = String.valueOf(tmpMsg._tag);
                } catch (Exception e) {
                    Log.d("System.out", "notifMsg toString err");
                    continue;
                }

                if (!strTag.isEmpty()) {
                    // A separator is added only when something is already in the string, so there
                    // is no leading underscore.
                    totalTags = (totalTags.isEmpty()) ? totalTags : totalTags
                        + "_";
                    totalTags = totalTags + strTag;
                }
            }
            putPreference("notify_all_tags", totalTags);
        }
    }

    private void addMessage(DYNotificationMessage notifMsg) {
        // Removing first keeps one entry per tag, and the new message goes to the end, where the
        // start branches of onStart read the newest one.
        removeMessage(notifMsg._tag);
        pendingMessages.add(notifMsg);
    }

    /**
     * now is in epoch seconds. A message is due once _notifTime < now; one more than 360 s overdue
     * is not shown, but is removed or rescheduled like one shown.
     */
    void showDueNotifications(int now) {
        // The size is read once without the lock, to skip work on an empty list, and read again
        // inside it, because onStart may change the list in between.
        int messageSize = pendingMessages.size();
        if (messageSize > 0) {
            synchronized (this) {
                messageSize = pendingMessages.size();
                // Due one-shot messages are collected here and removed after the loop, so the
                // indices used while iterating stay valid.
                List<DYNotificationMessage> removeList = new ArrayList<DYNotificationMessage>();

                for (int i = 0; i < messageSize; i++) {
                    DYNotificationMessage tmpMsg = pendingMessages.get(i);
                    if (tmpMsg != null && tmpMsg._notifTime < now) {
                        boolean bOutdated = now - tmpMsg._notifTime > 360;
                        if (bOutdated) {
                            Log.d("System.out", "a push msg is outdated,discard it!");
                        }

                        // A due message is consumed even while the game is in the foreground or the
                        // message is outdated; only the system notification is skipped.
                        if (!bOutdated && !Cocos2dxActivity.sIsForeground) {
                            showNotification(tmpMsg);
                        }
                        Log.d("System.out", "showNotification!");
                        // Repeating messages move forward from now, not from their old time: a
                        // daily message checked at now = 1000 gets 87400. Their tag is already in
                        // the index, so saveMessage alone updates the stored time.
                        switch (tmpMsg._repeatType) {
                            case 0:
                            default: {
                                boolean bOk = true;
                                String totalTags = getPreference(
                                    "notify_all_tags", "");
                                // The four saved keys of a one-shot message are cleared only when
                                // the index is non-empty and contains its tag text.
                                if (!totalTags.equals("")) {
                                    String strTag = "";
                                    try {
                                        strTag = String.valueOf(tmpMsg._tag);
                                    } catch (Exception e) {
                                        Log.d("System.out", "notifMsg toString err");
                                        bOk = false;
                                    }

                                    if (bOk & totalTags.contains(strTag)) {
                                        removePreference("notify_title_"
                                            + strTag);
                                        removePreference("notify_msg_"
                                            + strTag);
                                        removePreference("notify_time_"
                                            + strTag);
                                        removePreference("notify_repeat_"
                                            + strTag);
                                    }
                                }
                                removeList.add(tmpMsg);
                            }
                            break;
                            case 1: // year
                                tmpMsg._notifTime = now + 31536000L;
                                saveMessage(tmpMsg);
                                break;
                            case 2: // month
                                tmpMsg._notifTime = now + 2592000L;
                                saveMessage(tmpMsg);
                                break;
                            case 3: // day
                                tmpMsg._notifTime = now + 86400L;
                                saveMessage(tmpMsg);
                                break;
                            case 4: // hour
                                tmpMsg._notifTime = now + 3600L;
                                saveMessage(tmpMsg);
                                break;
                            case 5: // minute
                                tmpMsg._notifTime = now + 60L;
                                saveMessage(tmpMsg);
                                break;
                            case 6: // second
                                tmpMsg._notifTime = now + 1;
                                saveMessage(tmpMsg);
                                break;
                            case 7: // week
                                tmpMsg._notifTime = now + 604800L;
                                saveMessage(tmpMsg);
                                break;
                            case 8: // season
                                tmpMsg._notifTime = now + 2592000L * 3;
                                saveMessage(tmpMsg);
                                break;
                        }
                    } else {
                        Log.d("System.out", "notif not reach time!");
                    }
                }

                boolean bSaveAllTags = false;
                messageSize = removeList.size();
                if (messageSize > 0) {
                    bSaveAllTags = true;
                }
                if (bSaveAllTags) {
                    saveAllTags();
                }
                for (int i = 0; i < messageSize; i++) {
                    DYNotificationMessage tmpMsg = removeList.get(i);
                    pendingMessages.remove(tmpMsg);
                }
            }
        } else {
            Log.d("System.out", "no push message!");
        }
    }

    public void showNotification(DYNotificationMessage msg) {
        // Notification.Builder needs SDK 11, so below that nothing is posted.
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder builder = new Notification.Builder(this);
            int iconResId = R.mipmap.icon;
            int smallIconResId = R.drawable.icon_small;

            // When Cocos2dxHelper holds a map of old resource ids, both icons are looked up under
            // the same "icon" and "icon_small" keys that CrashApplication.setOldResIdMap fills.
            if (Cocos2dxHelper.sOldResIdMap != null) {
                iconResId = Cocos2dxHelper.sOldResIdMap.get("icon");
                smallIconResId = Cocos2dxHelper.sOldResIdMap.get("icon_small");
            }

            builder.setSmallIcon(smallIconResId);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), iconResId);
            builder.setLargeIcon(largeIcon);
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(msg._message);

            // Tapping the notification starts GameActivity by class name in a new task, with the
            // extra FromDYNotificationService set to true. With request code 0 and flags 0, every
            // notification gets the same PendingIntent.
            Intent nfIntent = new Intent();
            nfIntent.setClassName(this, GameActivity.MAIN_ACTIVITY_NAME);
            nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            nfIntent.putExtra("FromDYNotificationService", true);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            builder.setAutoCancel(true);
            PendingIntent pi = PendingIntent.getActivity(this, 0, nfIntent, 0);

            builder.setContentTitle(msg._title);
            builder.setContentText(msg._message);
            builder.setContentIntent(pi);

            // With sound on, a non-empty _soundPath is used as the sound URI and an empty one
            // falls back to the default sound; with sound off, only the default vibration is set.
            if (msg._bUseSound) {
                if (!TextUtils.isEmpty(msg._soundPath)) {
                    builder.setSound(Uri.parse(msg._soundPath));
                } else {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            } else {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From SDK 26 a notification must belong to a channel, so one is set up with the
            // package name passed as both arguments.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannelHelper.createChannel(getPackageName(), getPackageName(), builder, manager);
            }
            // Posting with _tag as the id replaces an earlier notification with the same tag, and
            // lets SERVICE_REMOVE_NOTIF_MSG cancel it by tag.
            manager.notify(msg._tag, builder.getNotification());
        }
    }
}
