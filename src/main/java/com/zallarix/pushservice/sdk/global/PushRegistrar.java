/*
 * Keeps this device's push registration and its group subscriptions, and persists both in the
 * shared preferences file ZALLARIX_PUSH_STORAGE. recoverAndSync gets the device id and encryption
 * key from local storage, or from a register request when local data is missing or a forced sync
 * was requested. On success it marks the registrar registered, sends pending join and quit
 * requests through syncGroups, then sends bound info to packages that asked to bind earlier.
 * addGroups and removeGroups change only the map and storage; the server hears of them at the next
 * syncGroups. Status 1 and 2 mark a join or quit still to send, 4 and 5 a finished one.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zallarix.androiddns.ZallarixDNSClient;
import com.zallarix.androiddns.ZallarixDNSOptions;
import com.zallarix.pushservice.sdk.RotatingStringList;
import com.zallarix.pushservice.sdk.global.apidata.APIJoinGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIQuitGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIRegisterResponse;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.BroadcastHelper;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushRegistrar
{
    /**
     * Comes from storage in restoreLocalData or from the register response in recoverFromNetwork.
     */
    String deviceId;
    String encryptionKey;
    String deviceName;
    String packageName;
    /**
     * Set true only after recoverAndSync succeeds; bindApplication sends bound info at once when
     * true and queues the package otherwise.
     */
    boolean registered;
    ZallarixPushService service;
    /**
     * Keyed by group id. A ConcurrentHashMap lets syncGroups and clearQuitGroups remove entries
     * through the entry-set iterator while other calls add groups.
     */
    Map<String, GroupInfo> groups;
    ZallarixDNSClient dnsClient;
    private SharedPreferences preferences;
    /**
     * Holds the server base URLs; recoverFromNetwork advances it past hosts that fail, and
     * syncGroups sends to whichever host is current.
     */
    private RotatingStringList hostList;

    public BoundApplicationInfo getBoundInfo(String packageName)
    {
        // Returns a new object carrying only the current device id, which is null until
        // registration data has been loaded.
        BoundApplicationInfo info = new BoundApplicationInfo();
        info.deviceId = this.deviceId;
        return info;
    }

    public PushRegistrar(ZallarixPushService service)
    {
        this.service = service;
        this.registered = false;
        this.groups = new ConcurrentHashMap<>();

        // Initialize DNS.
        this.dnsClient = new ZallarixDNSClient(new ZallarixDNSOptions(), this.service);

        this.hostList = new RotatingStringList(0);
        // List order sets which server is tried first: only pushServerUrl with useSingleDns,
        // otherwise the primary APS URL and then its backup.
        if (PushConfig.useSingleDns) {
            this.hostList.setItems(new String[] {
                    PushConfig.pushServerUrl
            });
        } else {
            this.hostList.setItems(new String[] {
                    PushConfig.apsServerUrl, PushConfig.apsServerBackupUrl
            });
        }
    }

    public boolean recoverAndSync()
            throws IOException
    {
        boolean recovered = false;
        // When force_sync is true, stored data is ignored and only the network can restore
        // registration.
        boolean forceSync = this.service
                .getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                .getBoolean("force_sync", false);

        // Traced cases: no force and stored id and key present gives success without any request;
        // force set, or nothing stored, makes the network result decide.
        if ((forceSync || !restoreLocalData()) && !recoverFromNetwork()) {
            recovered = false;
        } else {
            recovered = true;
        }

        if (recovered) {
            this.registered = true;
            // force_sync is cleared only after a success, so a failed forced sync tries the
            // network again on the next call.
            this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putBoolean("force_sync", false)
                    .commit();
            // If syncGroups throws, the IOException leaves this method with registered already
            // true and force_sync cleared, and pending binds are not flushed.
            syncGroups();
            flushPendingBinds();
        }

        return this.registered;
    }

    public void markUnbound()
    {
        // Only the in-memory flag changes; stored data stays, so later bindApplication calls are
        // queued until recoverAndSync succeeds again.
        this.registered = false;
    }

    public void requestResync()
    {
        // Also sets force_sync, so the next recoverAndSync ignores the stored id and key and
        // registers over the network.
        this.registered = false;
        this.service
                .getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean("force_sync", true)
                .commit();
    }

    private boolean restoreLocalData()
    {
        boolean recovered = false;
        // Cached in the field, but the other methods open the same file again by name.
        this.preferences = this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);

        // Stored groups are merged in with putAll, replacing in-memory entries that have the same
        // id.
        if (preferences.contains("device_id")) {
            this.deviceId = this.preferences.getString("device_id", null);
            this.encryptionKey = this.preferences.getString("encryption_key", null);
            String rawGroups = this.preferences.getString("key_groups", null);
            if (rawGroups != null) {
                this.groups.putAll(GroupInfo.parse(rawGroups));
            }
        }
        // Values already held in the fields also count, since nothing clears them when device_id
        // is not stored.
        if (this.deviceId != null && this.encryptionKey != null) {
            PushLog.info("Basic Push data is recovered from local storage.");
            recovered = true;
        } else {
            PushLog.info("Basic Push data is not found in local storage. Will connect internet to obtain.");
            recovered = false;
        }
        return recovered;
    }

    /**
     * registered request
     *
     * @return bool 是否可用
     * @throws IOException
     */
    private boolean recoverFromNetwork()
            throws IOException
    {
        boolean recovered = false;
        String res = null;

        // The device name is ANDROID_ID, an underscore and Build.SERIAL; the query appends the
        // package name directly, so deviceName "a1_S9" and package "p.q" send
        // "?deviceName=a1_S9p.q".
        String androidID = Settings.Secure.getString(
                this.service.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        this.deviceName = androidID + "_" + Build.SERIAL;
        this.packageName = this.service.getPackageName();

        OkHttpClient client = SslHttpClientFactory.getClient();

        // Each host is tried at most once. A host that answers with a non-empty body ends the loop
        // and stays current for later requests.
        for (int i = 0; i < hostList.size(); i++) {
            String resolvedRegisterUrl = dnsClient
                    .resolveURLString(this.hostList.current() + PushConfig.registerPath);

            Request request = new Request
                    .Builder()
                    .url(resolvedRegisterUrl + "?deviceName=" + this.deviceName + this.packageName)
                    .build();

            PushLog.info("Bound recover form network");
            // Timeouts and other request errors are swallowed here, so a failing host only moves
            // the loop to the next one.
            try (Response response = client.newCall(request).execute()) {
                if (response != null && response.isSuccessful()) {
                    res = response.body().string();
                }
            } catch (Exception e) {
                // 这里捕获了超时等网络异常
            }

            if (!TextUtils.isEmpty(res)) {
                // 如果有返回，这里不切换服务器地址
                break;
            }

            this.hostList.next();
        }

        // With every host failing, res is still null and Gson returns null, which takes the
        // failure branch.
        APIRegisterResponse response = new Gson().fromJson(res, APIRegisterResponse.class);

        if (response != null) {
            this.deviceId = response.deviceId;
            this.encryptionKey = response.encryptionKey;
            // Groups in the response become joined (4) with the server's key, and any local group
            // the server did not list is marked quit (5); a response without a groups array leaves
            // the map unchanged.
            Map<String, GroupInfo> newGroups = new HashMap<>();
            if (response.groups != null) {
                for (int i = 0; i < response.groups.length; i++) {
                    GroupInfo group = new GroupInfo(
                            response.groups[i].id,
                            4,
                            response.groups[i].encryptionKey);
                    newGroups.put(group.id, group);
                    this.groups.put(group.id, group);
                }
                for (Map.Entry<String, GroupInfo> entry : this.groups.entrySet()) {
                    if (!newGroups.containsKey(entry.getKey())) {
                        this.groups.get(entry.getKey()).status = 5;
                    }
                }
            }

            SharedPreferences.Editor editor
                    = this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).edit();
            // commit writes synchronously, so the stored data is on disk before success is
            // reported.
            editor.putString("encryption_key", this.encryptionKey);
            editor.putString("device_id", this.deviceId);
            editor.putString("key_groups", GroupInfo.serialize(this.groups));
            editor.commit();
            PushLog.info("Basic Push data is recovered from network.");

            // 只有成功才重置间隔
            PushConfig.resetRetryDelay();

            recovered = true;
        } else {
            PushLog.info("Basic Push data failed to recover from network. Will retry when network is available.");
            recovered = false;
        }

        return recovered;
    }

    private void sendBoundInfo(String packageName)
    {
        // The broadcast is limited to the one package, and FLAG_INCLUDE_STOPPED_PACKAGES lets it
        // reach an app that has not been launched yet; the payload comes from the service's
        // appManager.
        PushLog.info("Sending bound info to " + packageName);
        Intent intent = new Intent();
        intent.setAction("com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(
                "BOUNDED_APPLICATION_INFO",
                this.service.appManager.getBoundInfo(packageName));
        intent.setPackage(packageName);
        BroadcastHelper.sendBroadcast(this.service, intent);
    }

    private void flushPendingBinds()
    {
        // Called only after a successful recoverAndSync; the list is cleared once every queued
        // package has been sent its info.
        if (this.service.pendingBindPackages.size() == 0) {
            return;
        }
        for (String pkg : this.service.pendingBindPackages) {
            sendBoundInfo(pkg);
        }

        this.service.pendingBindPackages.clear();
    }

    public void bindApplication(String packageName)
    {
        // Before registration the package waits in the service's pending list until recoverAndSync
        // succeeds.
        if (this.registered) {
            sendBoundInfo(packageName);
        } else {
            this.service.pendingBindPackages.add(packageName);
        }
    }

    private void syncGroups()
            throws IOException
    {
        // Sends one join or quit request for each group at status 1 or 2, persisting the map after
        // each reply. Network errors and empty replies throw IOException and stop the sync
        // part-way; replies already handled stay saved.
        PushLog.info("Start syncing group subscription.");
        OkHttpClient client = SslHttpClientFactory.getClient();

        for (Iterator<Map.Entry<String, GroupInfo>> iterator = this.groups.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, GroupInfo> groupEntry = iterator.next();
            GroupInfo group = groupEntry.getValue();
            if ((group.status != 4) && (group.status != 5)) {
                Request request = null;
                switch (group.status) {
                    case 1:
                        // Join and quit requests carry the device id and group id as query
                        // parameters and go to the host recoverFromNetwork left current.
                        String resolvedJoinGroupUrl = dnsClient.resolveURLString(this.hostList.current() + PushConfig.joinGroupPath);
                        request = new Request.Builder()
                                .url(resolvedJoinGroupUrl + "?deviceId=" + this.deviceId + "&groupId=" + group.id)
                                .build();
                        break;
                    case 2:
                        String resolvedQuitGroupUrl = dnsClient.resolveURLString(this.hostList.current() + PushConfig.quitGroupPath);
                        request = new Request.Builder()
                                .url(resolvedQuitGroupUrl + "?deviceId=" + this.deviceId + "&groupId=" + group.id)
                                .build();
                        break;
                }
                if (request != null) {
                    Response response = client.newCall(request).execute();
                    Gson gson = new Gson();
                    switch (group.status) {
                        case 1:
                            // An empty body makes Gson return null, which is reported with the
                            // HTTP status code.
                            APIJoinGroupResponse joinGroupResponse = gson.fromJson(response.body().string(), APIJoinGroupResponse.class);
                            if (joinGroupResponse == null) {
                                throw new IOException("No answer to joining group " + group.id + ", HTTP " + response.code());
                            }
                            if (joinGroupResponse.success) {
                                PushLog.info("Successfully joined group: " + joinGroupResponse.id);
                                group.encryptionKey = joinGroupResponse.encryptionKey;
                                group.status = 4;
                            } else {
                                // A refused join is dropped from the map entirely, so it is
                                // neither retried nor kept as quit.
                                iterator.remove();
                                PushLog.warn("Failed to join group: " + group.id + ", error: " + joinGroupResponse.error);
                            }
                            break;
                        case 2:
                            APIQuitGroupResponse quitGroupResponse = gson.fromJson(response.body().string(), APIQuitGroupResponse.class);
                            if (quitGroupResponse == null) {
                                throw new IOException("No answer to quitting group " + group.id + ", HTTP " + response.code());
                            }
                            if (quitGroupResponse.success) {
                                PushLog.info("Successfully quit group: " + quitGroupResponse.id);
                                group.status = 5;
                            } else {
                                // Dropped as a refused join is, so the next sync does not ask again.
                                iterator.remove();
                                PushLog.debug("Failed to quit group: " + group.id + ", error: " + quitGroupResponse.error);
                            }
                            break;
                    }
                    this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                            .edit()
                            .putString("key_groups", GroupInfo.serialize(this.groups))
                            .commit();
                }
            }
        }
        // Groups added or removed by other calls during the loop may be missed by the iterator;
        // this rescan repeats the sync until every entry is at 4 or 5.
        boolean anotherSync = false;
        for (Iterator<Map.Entry<String, GroupInfo>> iterator = this.groups.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, GroupInfo> groupEntry = iterator.next();
            GroupInfo group = groupEntry.getValue();
            if ((group.status != 4) && (group.status != 5)) {
                anotherSync = true;
                break;
            }
        }
        if (anotherSync) {
            PushLog.info("Group subscription changed while syncing, will sync again.");
            syncGroups();
        }

        PushLog.info("Group subscription synced");
    }

    public void clearQuitGroups()
    {
        // Quit entries stay in the map until this runs; storage is rewritten even when nothing was
        // removed.
        Iterator<Map.Entry<String, GroupInfo>> iterator = this.groups.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, GroupInfo> groupEntry = iterator.next();
            GroupInfo group = groupEntry.getValue();
            if (group.status == 5) {
                iterator.remove();
            }
        }
        PushLog.info("Clearing quit group information.");
        this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("key_groups", GroupInfo.serialize(this.groups))
                .commit();
    }

    public boolean addGroups(String[] groups)
    {
        boolean groupSubscription = false;
        if (groups != null) {
            int i = 0;
            for (int count = groups.length; i < count; i++) {
                // Ids already present are left alone whatever their status; for ["a","b"] with "a"
                // known, only "b" is added at status 1 with no key, and the method returns true.
                if (!this.groups.containsKey(groups[i])) {
                    GroupInfo group = new GroupInfo(groups[i], 1, null);
                    this.groups.put(group.id, group);
                    if (!groupSubscription) {
                        groupSubscription = true;
                    }
                }
            }
            // Storage is written only when at least one id was new.
            if (groupSubscription) {
                PushLog.info("Adding groups to local storage.");
                this.service.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                        .edit()
                        .putString("key_groups", GroupInfo.serialize(this.groups))
                        .commit();
            }
        }

        return groupSubscription;
    }

    public boolean removeGroups(String[] groups)
    {
        boolean groupSubscription = false;
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                // Any known id moves to status 2 whatever its current status, so a group whose
                // join was never sent still gets a quit request; unknown ids are ignored.
                if (this.groups.containsKey(groups[i])) {
                    this.groups
                            .get(groups[i]).status = 2;
                    groupSubscription = true;
                }
            }
            if (groupSubscription) {
                PushLog.info("Removing groups from local storage.");
                this.service
                        .getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                        .edit()
                        .putString("key_groups", GroupInfo.serialize(this.groups))
                        .commit();
            }
        }
        return groupSubscription;
    }
}
