// Stand-in for com.dmgdesignuk.locationutils' EasyLocationUtility (EasyLocationUtility library), which
// no registry here serves. A device stand-in: the position comes from the settings stub.latitude and
// stub.longitude (Java system properties, defaults 19.0760 and 72.8777), read at each update. Updates go
// to the callback on the main looper, the first at once and then one every interval until stopped.
// The permission check is the platform's own; the device's location services count as switched on.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class EasyLocationUtility {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 10000;
    private LocationRequestCallback callback;
    private boolean running;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(System.getProperty("stub.latitude", "19.0760")));
            location.setLongitude(Double.parseDouble(System.getProperty("stub.longitude", "72.8777")));
            location.setTime(System.currentTimeMillis());
            callback.onLocationResult(location);
            handler.postDelayed(this, interval);
        }
    };

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
    }

    public void setLocationRequestParams(long interval, long fastestInterval, int priority) {
        this.interval = interval;
    }

    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public void checkDeviceSettings(int requestCode) {
    }

    public void getCurrentLocationUpdates(LocationRequestCallback callback) {
        this.callback = callback;
        start();
    }

    public void stopLocationUpdates() {
        running = false;
        handler.removeCallbacks(update);
    }

    public void resumeLocationUpdates() {
        if (callback != null) {
            start();
        }
    }

    private void start() {
        if (!running) {
            running = true;
            handler.post(update);
        }
    }
}
