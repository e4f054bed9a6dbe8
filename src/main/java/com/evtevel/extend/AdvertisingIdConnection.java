package com.evtevel.extend;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/** Hands the bound advertising-id service's binder to the waiting {@link AdvertisingIdInfo#fetch}. */
final class AdvertisingIdConnection implements ServiceConnection {
    final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service != null) binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
