/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (address to point). The app asks only for
 * reverse geocoding, so the stand-in GeoCoder never delivers one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
