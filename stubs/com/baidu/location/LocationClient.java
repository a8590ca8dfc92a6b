/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's positioning). Each start()
 * reports one fix to the registered listeners on the main thread: the position given by the
 * system properties jdpersonnel.latitude, jdpersonnel.longitude (degrees), jdpersonnel.address and
 * jdpersonnel.city; nothing at all when latitude or longitude is unset. stop() drops a report
 * not yet delivered and any later one until the next start().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        String latitude = System.getProperty("jdpersonnel.latitude");
        String longitude = System.getProperty("jdpersonnel.longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        final BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        location.setAddrStr(System.getProperty("jdpersonnel.address"));
        location.setCity(System.getProperty("jdpersonnel.city"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }
}
