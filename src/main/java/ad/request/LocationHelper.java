/*
 * Reads the device's last known location once per reqeust call and publishes it through the static
 * lat and lon fields, which DeviceInfo reads when a request is built. reqeust first checks the
 * runtime location permission and hands a missing permission to the listener. It then takes the
 * network provider's cached fix and falls back to GPS. No location updates are subscribed, so lat
 * and lon change only when reqeust finds a non-null fix; otherwise the earlier values stay.
 */
package ad.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import ad.sdk.core.AdLog;

/************************************************************************************
 * @Brief: adsdk ad location helper 
 ************************************************************************************/

public class LocationHelper {
    private Context context;
    /**
     * These fields are static and shared by every instance, so a call from any instance overwrites
     * them. They start at 0.0, which DeviceInfo reports as "0.0", the same as when no location is
     * available.
     */
    public static double lat, lon;
    private LocationManager locationManager;
    public LocationChangeListener locationChange;
    /**
     * This field keeps its value between calls on the same instance. When the network provider is
     * off, a fix from an earlier call makes the GPS step skip its lookup.
     */
    private Location location;

    /**
     * A null fix leaves lat and lon as they were.
     */
    private void updateLocation() {

        AdLog.d("########################################");
        AdLog.d("# Position : setLocation");
        if (location != null) {

            lat = location.getLatitude();
            lon = location.getLongitude();
            AdLog.d("# Position : getLatitude : " + lat);
            AdLog.d("# Position : getLongitude : " + lon);
        }
        AdLog.d("########################################");
    }

    /**
     * Returns null when neither permission is granted, both providers are off, no cached fix
     * exists, or anything throws. Either fine or coarse permission is enough, and on versions
     * below M the permission check is skipped.
     */
    public Location reqeust(Context context, final LocationChangeListener locationChangeListener) {
        AdLog.d("########################################");
        AdLog.d("# Position : reqeust");

        try {

            this.context = context;

            this.locationChange = locationChangeListener;

            /*-------------------------------------------------------------
             * 마쉬멜로 권한 체크
             *-----------------------------------------------------------*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    AdLog.d("Position : not permission");
                    // The listener is used only in this case. If it is null, the resulting
                    // exception is caught and the method returns null.
                    locationChangeListener.onPermissionSetting();
                    return null;
                }
            }

            this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);


            // 현재 gps 상태 체크....
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // 현재 network 상태 체크....
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                AdLog.d("########################################");
                return null;
            }


            if (isNetworkEnabled) {

                AdLog.d("# Position : reqeust ->isNetworkEnabled");
                if (locationManager != null) {

                    // The network provider is read first, and its result replaces any previous
                    // location even when that result is null.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    updateLocation();
                } else {
                    AdLog.d("# locationManager is null");
                }
            }

            if (isGPSEnabled) {
                AdLog.d("# Position : reqeust ->isGPSEnabled");
                // GPS is consulted only when no fix is held at this point.
                if (location == null) {
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        updateLocation();
                    } else {
                        AdLog.d("# locationManager is null");
                    }
                }
            }
            AdLog.d("########################################");
            return location;
        } catch (Exception e) {
            AdLog.d("Location reqeust : " + Log.getStackTraceString(e));
            return null;
        }
    }


    public void stopUsingGPS() {
        AdLog.d("########################################");
        AdLog.d("# Position : stopUsingGPS");
        AdLog.d("########################################");
        if (context != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    AdLog.d("Position : not permission");

                    return;
                }
            }
        }
    }

    /**
     * reqeust calls this when neither fine nor coarse location permission is granted.
     */
    public interface LocationChangeListener {
        void onPermissionSetting();
    }


}
