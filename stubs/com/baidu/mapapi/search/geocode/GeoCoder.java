/*
 * Stand-in for the Baidu search SDK's GeoCoder (a geocoding server). Reverse geocoding answers,
 * on the main thread, the place of the places file (see com.baidu.mapapi.search.core.Places)
 * nearest to the point: its location, address, name as the description, and the places nearest
 * to the point (at most 10) as the poi list. With no places file set, or an empty one, the
 * answer is a failed result (every member null). After destroy() nothing more is delivered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PoiInfo> places = Places.read();
        if (places != null && !places.isEmpty()) {
            Places.sortByDistance(places, option.location);
            PoiInfo nearest = places.get(0);
            result.location = nearest.location;
            result.address = nearest.address;
            result.sematicDescription = nearest.name;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.poiList = new ArrayList<>(places.subList(0, Math.min(10, places.size())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
