/*
 * Reads the advertising ID and the limit-ad-tracking flag from the Google Play services
 * advertising-ID service over a raw binder. requestAdvertisingInfo binds to the service and waits
 * on an AdvertisingConnection. That connection passes the binder from onServiceConnected to the
 * waiting caller through a one-slot queue. AdvertisingInterface then makes two parcel transactions
 * to read the values, and the service is unbound in a finally block whether or not they succeed.
 */
package com.zenrovel.sdk.cashbutton.core.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingInfoManager {
    public static final AdvertisingInfoManager INSTANCE = new AdvertisingInfoManager();
    private static final String NAME = "AdvertisingInfoManager";

    private AdvertisingInfoManager() {
    }

    public final AdInfo requestAdvertisingInfo(Context context) throws Exception {
        Intrinsics.checkNotNullParameter(context, "context");
        // getBinder blocks until onServiceConnected runs. Android delivers that callback on the
        // main thread, so waiting there could never finish.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager packageManager = context.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
        // The result is ignored; the call only serves as a presence check and throws
        // NameNotFoundException if the package is missing.
        packageManager.getPackageInfo("com.android.vending", 0);
        AdvertisingConnection advertisingConnection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Binding and unbinding both use the application context, so they refer to the same
        // binding.
        if (!context.getApplicationContext().bindService(intent, advertisingConnection, 1)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Blocks until connected. If interrupted, InterruptedException propagates and the
            // finally block still unbinds.
            AdvertisingInterface it = new AdvertisingInterface(advertisingConnection.getBinder());
            // Two separate transactions on the same binder: the ID first, then the flag.
            return new AdInfo(it.getId(), it.isLimitAdTrackingEnabled(true));
        } finally {
            context.getApplicationContext().unbindService(advertisingConnection);
        }
    }

    /**
     * Immutable result. The ID is never null because getId maps a null reply to "".
     */
    public static final class AdInfo {
        private final String id;
        private final boolean isLimitAdTrackingEnabled;

        public AdInfo(String id, boolean isLimitAdTrackingEnabled) {
            Intrinsics.checkNotNullParameter(id, "id");
            this.id = id;
            this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        public final String getId() {
            return this.id;
        }

        public final boolean isLimitAdTrackingEnabled() {
            return this.isLimitAdTrackingEnabled;
        }
    }

    private static final class AdvertisingInterface implements IInterface {
        private final IBinder binder;

        public AdvertisingInterface(IBinder binder) {
            Intrinsics.checkNotNullParameter(binder, "binder");
            this.binder = binder;
        }

        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * readException rethrows any exception reported by the remote side before the string is
         * read. Both parcels are recycled even when the transaction fails.
         */
        public final String getId() throws RemoteException {
            String it;
            Parcel data = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(data, "Parcel.obtain()");
            Parcel reply = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(reply, "Parcel.obtain()");
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                it = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return it != null ? it : "";
        }

        /**
         * optout is written as 1 or 0, and requestAdvertisingInfo always passes true. Any nonzero
         * reply int counts as enabled.
         */
        public final boolean isLimitAdTrackingEnabled(boolean optout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(data, "Parcel.obtain()");
            Parcel reply = Parcel.obtain();
            Intrinsics.checkNotNullExpressionValue(reply, "Parcel.obtain()");
            try {
                boolean enabled = false;
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(optout ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() != 0) {
                    enabled = true;
                }
                return enabled;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity 1. A second connection callback arriving before a take would block in put until
         * the slot frees.
         */
        private LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        /**
         * Allows getBinder to be called only once per connection; a second call throws
         * IllegalStateException even if a binder is queued.
         */
        private boolean retrieved;

        public AdvertisingConnection() {
        }

        public final IBinder getBinder() throws InterruptedException {
            if (!this.retrieved) {
                this.retrieved = true;
                IBinder take = this.queue.take();
                Intrinsics.checkNotNullExpressionValue(take, "queue.take()");
                return take;
            }
            throw new IllegalStateException();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(service, "service");
            try {
                // An interruption is logged through LogTracer with the message lambda instead of
                // being propagated.
                this.queue.put(service);
            } catch (InterruptedException exception) {
                LogTracer.INSTANCE.e$library_sdk_cashbutton_deployProductRelease(AdvertisingInfoManager.NAME, new AdvertisingInfoManager$AdvertisingConnection$onServiceConnected$1(exception));
            }
        }

        /**
         * Disconnection is not recorded; a binder already handed out stays in use.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
