/*
 * Entry points for location features: checking location access, starting, pausing, resuming and
 * stopping position updates, and nearby-place searches. Updates come from either the platform
 * LocationManager or an AMap client, chosen at each start and remembered in useSystemLocation so
 * pause, resume and stop act on the same source. The platform path keeps its provider, interval
 * and distance in static fields that StartSystemUpdatesTask and resumeLocationUpdates read.
 * Listeners and search callbacks report to the engine through Cocos2dxHelper. Searches share one
 * AroundSearch in poiSearcher, started by tasks posted to the UI thread.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;

public class LocationHelper
{
    /**
     * Static state shared with the tasks and listeners of this package; stop and clear methods set
     * parts of it back to null.
     */
    static LocationListener systemListener = null;
    static com.zallarix.location.around.AroundSearch poiSearcher = null;
    static LocationManager locationManager = null;
    /**
     * The last platform request settings, written by startLocationUpdates and replayed by
     * resumeLocationUpdates.
     */
    static String bestProvider = "";
    static long minTimeMs = 0L;
    static float minDistance = 0.0F;

    private static AMapLocationClient amapClient = null;
    private static AMapLocationListener amapListener = null;
    /**
     * Starts as true, so pause, resume or stop before any start take the platform branch, where
     * the null checks make them do nothing.
     */
    private static boolean useSystemLocation = true;

    /**
     * Reports code 3 to the engine when a provider is on. Otherwise it reports code 1 and opens
     * the system location settings from the UI thread.
     */
    public static void requestGpsAuth(Activity activity) {
        if (isGpsEnabled(activity))
            Cocos2dxHelper.nativeGPSAuthCallback(3);
        else {
            Cocos2dxHelper.nativeGPSAuthCallback(1);
            activity.runOnUiThread(new OpenLocationSettingsTask(activity));
        }
    }

    public static boolean isGpsEnabled(Activity activity)
    {
        boolean enabled = false;

        // Runtime permission checks run only when both the device and the target SDK are API 23 or
        // higher; below that no check is made here.
        int targetSdk = activity.getApplicationInfo().targetSdkVersion;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdk >= Build.VERSION_CODES.M)) {
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->isGPSEnabled: not have permission android.permission.ACCESS_FINE_LOCATION!! ");
                // A missing permission returns false even when a provider is on.
                return enabled;
            }
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->isGPSEnabled: not have permission android.permission.ACCESS_COARSE_LOCATION!! ");
                return enabled;
            }
        }

        LocationManager manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            // Either the GPS or the network provider counts as enabled; a missing system service
            // leaves false.
            enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return enabled;
    }

    /**
     * accuracy 0 asks for fine, medium-power fixes and any other value for coarse, low-power ones.
     * minConsumingTime is in seconds and becomes milliseconds, so 1.5 gives 1500. Without
     * permission it logs and returns with no location callback.
     */
    public static void startLocationUpdates(final Activity act, int accuracy, int filterLevel, float minDistance, float minConsumingTime, boolean useSystemLocation)
    {
        int targetSdk = act.getApplicationInfo().targetSdkVersion;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdk >= Build.VERSION_CODES.M)) {
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->startUpdateLocations: not have permission android.permission.ACCESS_FINE_LOCATION!! ");
                return;
            }
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->startUpdateLocations: not have permission android.permission.ACCESS_COARSE_LOCATION!! ");
                return;
            }
        }

        // Stored before branching so later pause, resume and stop follow the source chosen here.
        LocationHelper.useSystemLocation = useSystemLocation;
        // True selects the platform LocationManager path; false selects the AMap client.
        if (useSystemLocation) {
            Criteria criteria = new Criteria();
            if (accuracy == 0) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            } else {
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
            }
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(true);
            criteria.setBearingRequired(false);
            criteria.setAltitudeRequired(false);
            // The manager is fetched once and kept; if the system has none, the engine gets a
            // failure callback with code 0.
            if (locationManager == null) {
                locationManager = (LocationManager)act.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0F, 0.0F, 0.0F, 0);
                    return;
                }
            }
            // Only enabled providers are considered; when none fits, the network provider name is
            // used.
            String sProvider = locationManager.getBestProvider(criteria, true);
            if ((sProvider == null) || (sProvider.length() == 0))
                sProvider = LocationManager.NETWORK_PROVIDER;

            // The listener is kept across starts and removed only by stopLocationUpdates.
            if (systemListener == null)
                systemListener = new SystemLocationListener();

            LocationHelper.bestProvider = sProvider;
            LocationHelper.minTimeMs = (long)(minConsumingTime * 1000.0F);
            LocationHelper.minDistance = minDistance;
            // StartSystemUpdatesTask makes the request on the UI thread and reads the three fields
            // set just above, so they must be assigned before posting.
            act.runOnUiThread(new StartSystemUpdatesTask());
        }
        else {
            if (amapListener == null) {
                amapListener = new AmapLocationListener();
            }
            // The client is built once on the application context and reused by later starts until
            // stopLocationUpdates destroys it.
            if (amapClient == null) {
                amapClient = new AMapLocationClient(org.evtevel.lib.Cocos2dxHelper.getActivity().getApplicationContext());
            }
            amapClient.setLocationListener(amapListener);
            //设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            if (accuracy == 0) {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
            //设置定位间隔,单位毫秒
            option.setInterval((long)(minConsumingTime * 1000.0F));
            // Address lookup is requested and cached locations are not used.
            option.setNeedAddress(true);
            option.setLocationCacheEnable(false);
            // Any running session is stopped before the new options are set and location is
            // started again, so a repeated start replaces the previous settings.
            if (amapClient != null) {
                amapClient.stopLocation();
                //设置定位参数
                amapClient.setLocationOption(option);
                // 设置定位监听
                amapClient.setLocationListener(amapListener);
                // 启动定位
                amapClient.startLocation();
            }
        }
    }

    /**
     * Stop releases the listener and manager on the platform path, or destroys the client on the
     * AMap path. A later resume then does nothing until startLocationUpdates runs again.
     */
    public static void stopLocationUpdates(Activity activity)
    {
        if (useSystemLocation) {
            if ((locationManager != null) && (systemListener != null)) {
                locationManager.removeUpdates(systemListener);
                systemListener = null;
                locationManager = null;
            }
        } else if (amapClient != null) {
            amapClient.stopLocation();
            amapClient.onDestroy();
            amapClient = null;
            amapListener = null;
        }
    }

    /**
     * Pause keeps every object and only halts delivery, so resumeLocationUpdates can restart with
     * the stored settings.
     */
    public static void pauseLocationUpdates()
    {
        if (useSystemLocation) {
            if ((locationManager != null) && (systemListener != null))
            locationManager.removeUpdates(systemListener);
        } else if (amapClient != null) {
            amapClient.stopLocation();
        }
    }

    public static void resumeLocationUpdates() {
        if (useSystemLocation) {
            // Updates are delivered on the UI thread's Looper, as for the first request, whatever
            // thread calls this.
            if ((locationManager != null) && (systemListener != null))
            locationManager.requestLocationUpdates(bestProvider, minTimeMs, minDistance, systemListener, Looper.getMainLooper());
        } else if (amapClient != null) {
            amapClient.startLocation();
        }
    }

    public static void logProvider(String provider)
    {
    }

    /**
     * Logs the request, checks permissions as the other entry points do, then posts the search to
     * the UI thread. A missing permission logs and returns with no search callback.
     */
    public static void startAroundSearch(Activity activity, float latitude, float longitude, int radius, int rowNum)
    {
        Log.d("LocationManager", "getAroundSearch:latitude:" + latitude + ";longitude:" + longitude + ";radius:" + radius + ";rowNum:" + rowNum);
        Cocos2dxHelper.nativeLogToEngine("getAroundSearch:latitude:" + latitude + ";longitude:" + longitude + ";radius:" + radius + ";rowNum:" + rowNum);
        int targetSdk = activity.getApplicationInfo().targetSdkVersion;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdk >= Build.VERSION_CODES.M)) {
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->getAroundSearch: not have permission android.permission.ACCESS_FINE_LOCATION!! ");
                return;
            }
            if (Cocos2dxHelper.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Cocos2dxHelper.nativeLogToEngine("Error->getAroundSearch: not have permission android.permission.ACCESS_COARSE_LOCATION!! ");
                return;
            }

        }

        activity.runOnUiThread(new AroundSearchTask(activity, latitude, longitude, radius, rowNum));
    }

    public static void nextAroundSearchPage(final Activity activity)
    {
        Log.d("LocationManager", "getAroundSearchNextPage:");
        if (poiSearcher == null) {
            // With no searcher, either none was started or it was cleared, the engine gets a
            // failure with the empty array "[]".
            Cocos2dxHelper.nativeGetAroundSearchCallback(false, new JSONArray().toString(), "Error-->getAroundSearchNextPage the sAroundSearch instance is null!");
        } else {
            activity.runOnUiThread(new SearchNextPageTask());
        }
    }

    public static void clearAroundSearch()
    {
        // The next startAroundSearch then builds a new searcher, and nextAroundSearchPage fails
        // until it does.
        poiSearcher = null;
    }
}
