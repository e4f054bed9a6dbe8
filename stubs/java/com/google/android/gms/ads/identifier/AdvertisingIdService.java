/*
 * Stand-in for the Google Play services advertising-id service (action
 * com.google.android.gms.ads.identifier.service.START in com.google.android.gms), which
 * com.evtevel.extend.AdvertisingIdInfo binds. Answers transaction 1 (get id) of
 * IAdvertisingIdService with this device's advertising id: a random UUID made on the first ask
 * and kept.
 */
package com.google.android.gms.ads.identifier;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Service {
	static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	static final int TRANSACTION_GET_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				if (code != TRANSACTION_GET_ID) {
					return super.onTransact(code, data, reply, flags);
				}
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				reply.writeString(advertisingId());
				return true;
			}
		};
	}

	synchronized String advertisingId() {
		SharedPreferences prefs = getSharedPreferences("adid_settings", MODE_PRIVATE);
		String id = prefs.getString("adid_key", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("adid_key", id).commit();
		}
		return id;
	}
}
