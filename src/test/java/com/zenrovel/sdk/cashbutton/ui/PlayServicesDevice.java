/*
 * Makes the Robolectric test device look as if Play services and the Play Store are installed, and
 * answers the advertising ID bind with a local Binder. install first builds a Signature from a
 * certificate held inside the Play services library. It then registers both packages with the
 * shadow package manager under that signature and the library's own version code. Last, it maps
 * the advertising ID service intent to the Binder, so a bindService with that intent reaches it.
 * Call it before the code that checks availability or asks for the advertising ID.
 */
package com.zenrovel.sdk.cashbutton.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the test device's Google Play services and Play Store: the two packages that
 * GoogleApiAvailability checks, and the advertising ID service that AdvertisingInfoManager binds to.
 */
public final class PlayServicesDevice {
    private PlayServicesDevice() {
    }

    public static void install(Application app, String advertisingID) throws Exception {
        // the certificate that play-services-basement accepts for Play services
        Field certificates = Class.forName("com.google.android.gms.common.zzi").getDeclaredField("zza");
        // The field is static, so it is read with a null receiver, and element 0 is taken, so an
        // empty array would throw here.
        certificates.setAccessible(true);
        Object certificate = ((Object[]) certificates.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzd").getDeclaredMethod("zza");
        bytes.setAccessible(true);
        // Both packages are signed with these same bytes, so their signatures match the one the
        // library holds.
        Signature signature = new Signature((byte[]) bytes.invoke(certificate));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The library's own version code is used, so the installed version is never below the
            // one it requires.
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // A package marked disabled would count as unavailable, so both are enabled.
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Every reply begins with the no-exception header, which the caller's proxy reads
                // before the result.
                reply.writeNoException();
                // Transaction code 1 gets the advertisingID string and any other code gets an int
                // 0; returning true marks each transaction as handled.
                if (code == 1) reply.writeString(advertisingID);
                else reply.writeInt(0);
                return true;
            }
        };
        // Action and package must both match the intent that the binding code builds, or the
        // shadow does not hand back this Binder.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
    }
}
