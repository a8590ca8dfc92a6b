/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the place found for a point (its
 * location, address, name as the description, and the places nearby). A failed lookup has every
 * member null.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    /** The address parts of the place found; the app only checks that there is one. */
    public static class AddressComponent {
    }

    LatLng location;
    String address;
    String sematicDescription;
    AddressComponent addressDetail;
    List<PoiInfo> poiList;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
