/*
 * Defines a Binder callback interface through which one process reports voice-engine events to
 * another, written by hand in the shape of an AIDL interface. The receiving side extends the
 * nested stub: its onTransact reads each call's arguments from a Parcel and dispatches to the
 * matching report method. For a binder from another process, asInterface hands the sending side
 * the private proxy. Each proxy method writes its arguments in the same order the stub reads them,
 * then blocks on transact until the peer returns. Both sides must share the descriptor, the
 * transaction codes and the argument order.
 */
package com.zallarix.audio.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceEngineCallBack extends IInterface {

    public void reportStatus(int code, int result) throws RemoteException;
    public void reportLevel(int callId, int status, int delay) throws RemoteException;
    public void reportCode(int code, int result) throws RemoteException;
    public void reportDetail(int callId, int code, int value, int extra, String info, String detail) throws RemoteException;
    public void reportMessage(String path) throws RemoteException;
    /**
     * count travels as its own integer, and nothing in this interface compares it with the lengths
     * of sent or received.
     */
    public void reportArrays(int callId, int[] sent, int[] received, int count) throws RemoteException;
    public void reportGain(int callId, int code, int value, float rate) throws RemoteException;
    public void reportSpectrum(int callId, int[] speakerIds, float[] levels, int count) throws RemoteException;
    public void reportBuffer(byte[] data, int length) throws RemoteException;
    public void reportFlag(int callId, int status) throws RemoteException;

    /**
     * Base for the receiving implementation: a subclass supplies the ten report methods, and
     * remote calls reach them through onTransact.
     */
    abstract class VoiceEngineCallBackStub extends Binder implements VoiceEngineCallBack {
        /**
         * The proxy writes this interface token first and enforceInterface checks it; it also keys
         * the local lookup in asInterface, so both processes must use the identical string.
         */
        static final String DESCRIPTOR = "com.zallarix.audio.manager.VoiceEngineCallBackAidl";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order; renumbering or
         * inserting one shifts every later code, and an older peer would then dispatch calls to
         * the wrong method.
         */
        static final int TRANSACTION_reportStatus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_reportLevel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reportCode = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reportDetail = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reportMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reportArrays = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_reportGain = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_reportSpectrum = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_reportBuffer = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_reportFlag = IBinder.FIRST_CALL_TRANSACTION + 9;

        public VoiceEngineCallBackStub() {
            // Registers this object as the local implementation for DESCRIPTOR, which lets
            // queryLocalInterface in asInterface return it directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder owned by this process returns the stub itself, so
         * calls become plain method calls with no Parcel. Any other binder is wrapped in a new
         * proxy, and each call through it is marshalled.
         */
        public static VoiceEngineCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof VoiceEngineCallBack) ? (VoiceEngineCallBack)iin : new VoiceEngineCallBackProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_reportStatus: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so reportStatus never runs for a mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    int eventCode = data.readInt();
                    int result = data.readInt();
                    this.reportStatus(eventCode, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    int status = data.readInt();
                    int delay = data.readInt();
                    this.reportLevel(callId, status, delay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int eventCode = data.readInt();
                    int result = data.readInt();
                    this.reportCode(eventCode, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    int eventCode = data.readInt();
                    int value = data.readInt();
                    int extra = data.readInt();
                    String info = data.readString();
                    String detail = data.readString();
                    this.reportDetail(callId, eventCode, value, extra, info, detail);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    this.reportMessage(path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportArrays: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    // createIntArray reads a length prefix and returns null when the sender wrote
                    // a null array, so sent and received may arrive as null. count is read last
                    // because the proxy writes it last.
                    int[] sent = data.createIntArray();
                    int[] received = data.createIntArray();
                    int count = data.readInt();
                    this.reportArrays(callId, sent, received, count);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportGain: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    int eventCode = data.readInt();
                    int value = data.readInt();
                    float rate = data.readFloat();
                    this.reportGain(callId, eventCode, value, rate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportSpectrum: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    int[] speakerIds = data.createIntArray();
                    // speakerIds and levels are decoded independently and count is passed on
                    // unchanged.
                    float[] levels = data.createFloatArray();
                    int count = data.readInt();
                    this.reportSpectrum(callId, speakerIds, levels, count);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportBuffer: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null for a null buffer; length is read separately
                    // and is not compared with the array.
                    byte[] pcm = data.createByteArray();
                    int length = data.readInt();
                    this.reportBuffer(pcm, length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int callId = data.readInt();
                    int status = data.readInt();
                    this.reportFlag(callId, status);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognised codes fall to Binder's default handling, which answers the framework's
            // own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side for a binder owned by another process. Each method serialises its arguments
         * behind the interface token and calls transact with flags 0 rather than FLAG_ONEWAY. The
         * caller therefore waits until the remote report method has finished.
         */
        private static class VoiceEngineCallBackProxy implements VoiceEngineCallBack {
            private IBinder remote;

            VoiceEngineCallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this object, so passing the proxy onward
                // hands over the original binder.
                return remote;
            }

            @Override
            public void reportStatus(int code, int result) throws RemoteException {
                // Both Parcels come from the system pool and go back through recycle in finally,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(result);
                    // Blocks until the peer's onTransact returns; if the remote process has died,
                    // transact throws DeadObjectException, a RemoteException.
                    remote.transact(TRANSACTION_reportStatus, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply instead of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportLevel(int callId, int status, int delay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callId);
                    data.writeInt(status);
                    data.writeInt(delay);
                    remote.transact(TRANSACTION_reportLevel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportCode(int code, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(result);
                    remote.transact(TRANSACTION_reportCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportDetail(int callId, int code, int value, int extra, String info, String detail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must mirror the stub's reads: four ints, then info, then
                    // detail. writeString accepts null, and the stub's readString gives it back as
                    // null.
                    data.writeInt(callId);
                    data.writeInt(code);
                    data.writeInt(value);
                    data.writeInt(extra);
                    data.writeString(info);
                    data.writeString(detail);
                    remote.transact(TRANSACTION_reportDetail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportMessage(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    remote.transact(TRANSACTION_reportMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportArrays(int callId, int[] sent, int[] received, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callId);
                    // writeIntArray writes a length then the elements, using length -1 for null so
                    // the stub's createIntArray rebuilds null.
                    data.writeIntArray(sent);
                    data.writeIntArray(received);
                    data.writeInt(count);
                    remote.transact(TRANSACTION_reportArrays, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportGain(int callId, int code, int value, float rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callId);
                    data.writeInt(code);
                    data.writeInt(value);
                    data.writeFloat(rate);
                    remote.transact(TRANSACTION_reportGain, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportSpectrum(int callId, int[] speakerIds, float[] levels, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callId);
                    data.writeIntArray(speakerIds);
                    data.writeFloatArray(levels);
                    data.writeInt(count);
                    remote.transact(TRANSACTION_reportSpectrum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportBuffer(byte[] buffer, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The whole array is copied whatever length says, and large buffers count
                    // against the Binder transaction size limit, beyond which transact throws.
                    data.writeByteArray(buffer);
                    data.writeInt(length);
                    remote.transact(TRANSACTION_reportBuffer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportFlag(int callId, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(callId);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_reportFlag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
