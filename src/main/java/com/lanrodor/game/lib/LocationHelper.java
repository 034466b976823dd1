/*
 * Gives static, polling-style access to the device location. init stores the context.
 * startUpdatingLocation creates one LocationService if none exists and subscribes it to updates.
 * The getters read the latest fix that service holds. The service starts from the last known
 * location of the best enabled provider, replaces it on each update and raises a pending flag,
 * which callers read with isPendingUpdate and clear with setPendingUpdate. init must run first and
 * be given an Activity, because the service casts the stored context to Activity to work on the UI
 * thread.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
    private static Context sContext = null;
    /**
     * Null before the first start and after each stop; otherwise the single service whose fields
     * the static methods read.
     */
    private static LocationService mService = null;
    private static final String TAG = LocationHelper.class.getName();
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * If the constructor throws, the stack trace is printed, mService stays null and no update is
     * requested.
     */
    public static void startUpdatingLocation() {
        if (mService == null) {
            try {
                mService = new LocationService();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mService != null) {
            mService.requestUpdate();
        }

    }

    /**
     * The unsubscribe is only posted to the UI thread, and the reference is dropped at once. The
     * next start therefore builds a fresh service that re-reads the last known location.
     */
    public static void stopUpdatingLocation() {
        if (mService != null) {
            mService.removeRequestUpdate();
        }
        mService = null;
    }

    /**
     * 0.0 is returned both when there is no service and when there is no fix yet. getLongitude
     * follows the same rule.
     */
    public static double getLatitude() {
        if (mService == null || mService.mLocation == null) {
            return 0.0;
        }
        return mService.mLocation.getLatitude();
    }

    public static double getLongitude() {
        if (mService == null || mService.mLocation == null) {
            return  0.0;
        }
        return mService.mLocation.getLongitude();
    }

    /**
     * Returns true right after a service is created, even without a fix, because the constructor
     * sets the flag. Returns false when there is no service.
     */
    public static boolean isPendingUpdate() {
        Log.d(TAG, "get into the is pendingupdate");
        if(  mService != null ){
            Log.d(TAG, "mService is not null");
            return mService.mPendingUpdate;
        }
        Log.d(TAG, "mService is null");
        return false;

    }
    /**
     * Does nothing when there is no service.
     */
    public static void setPendingUpdate( boolean flag ){
        if(  mService != null ) {
            mService.mPendingUpdate = flag;
        }
    }

    /**
     * Returns the distance in meters from Location.distanceTo, whose float result is widened to
     * double. The provider strings are only labels.
     */
    public static double calcGPSDistance(double lat1, double lon1, double lat2, double lon2) {
        Location pointA = new Location("point A");

        pointA.setLatitude(lat1);

        pointA.setLongitude(lon1);

        Location pointB = new Location("point B");

        pointB.setLatitude(lat2);

        pointB.setLongitude(lon2);

        return pointA.distanceTo(pointB);

    }
    static class LocationService implements LocationListener {
        private String mProvider = null;
        private Location mLocation = null;
        private static final String TAG = LocationService.class.getName();

        /**
         * Even when there is no location manager, the flag is set and mProvider stays null, so a
         * later requestUpdate does nothing.
         */
        LocationService(){
            LocationManager locationManager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);

            // Criteria 标准类来选择合适的定位提供者
            Criteria criteria =new Criteria();

            // 设置高精度
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // 设置不需要获取海拔方向数据
            criteria.setAltitudeRequired(false);

            // 设置不需要获取方位信息
            criteria.setBearingRequired(false);

            // 设置允许产生资费
            criteria.setCostAllowed(true);

            if(locationManager == null) {
                Log.d(TAG, "Error, no available location manager.");
                mPendingUpdate = true;
                return;
            }

            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            // With enabledOnly set to true, the result is null when no enabled provider fits the
            // fine-accuracy criteria.
            mProvider = locationManager.getBestProvider(criteria, true);
            if(mProvider != null) {
                try {
                    // Throws SecurityException when location permission is missing. In that case
                    // mLocation stays null and the getters return 0.0.
                    mLocation = locationManager.getLastKnownLocation(mProvider);
                }
                catch(SecurityException e){
                    e.printStackTrace();
                }
            }
            else {
                Log.d(TAG, "Error, no available location provider.");
            }

            // 设置获取到了位置信息
            mPendingUpdate = true;

        }

        /**
         * requestLocationUpdates without a Looper argument must run on a thread that has a Looper,
         * so the call is posted to the activity's UI thread.
         */
        public void requestUpdate() {
            Log.d(TAG, "android enter requestUpdate success.");
            ((Activity)sContext).runOnUiThread(new Runnable() {
                public void run() {
                    LocationManager locationManager = (LocationManager)sContext.getSystemService(Context.LOCATION_SERVICE);
                    if(locationManager == null || mProvider == null) {
                        Log.d(TAG, "Error, no available location manager.");
                        return;
                    }

                    try {
                        // Asks for updates no more often than about every 60000 ms (60 s), and
                        // only after a move of at least 100 meters.
                        locationManager.requestLocationUpdates(mProvider, 60000, 100, LocationService.this);
                    }
                    catch(SecurityException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Uses the captured instance through LocationService.this, so the listener is removed even
         * though stopUpdatingLocation has already cleared mService.
         */
        public void removeRequestUpdate() {
            ((Activity)sContext).runOnUiThread(new Runnable() {
                public void run() {
                    LocationManager locationManager = (LocationManager)sContext.getSystemService(Context.LOCATION_SERVICE);
                    if(locationManager == null) {
                        Log.d(TAG, "Error, no available location manager.");
                        return;
                    }

                    locationManager.removeUpdates(LocationService.this);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each new fix replaces the stored one and raises the flag, which stays set until a
            // caller clears it with setPendingUpdate(false).
            mLocation = location;
            mPendingUpdate = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
        /**
         * Field initializers run before the constructor body even though this one is declared
         * last, so the constructor's assignment of true is not overwritten.
         */
        private boolean mPendingUpdate = false;
    };


}
