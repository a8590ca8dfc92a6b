/*
 * Stand-in for the Baidu map SDK's MapView: a plain view (it draws nothing) holding a BaiduMap.
 * A tap (a touch released at x,y, or performClick at the view's centre) goes through tapAt(x, y):
 * the point is taken around the map's centre at the map's zoom (360 / (256 * 2^zoom) degrees per
 * pixel, north up) and passed to BaiduMap.performMapClick.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** A tap at x,y (pixels in this view): turned into a point around the centre and passed on. */
    public void tapAt(float x, float y) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, map.getZoom()));
        LatLng centre = map.getTarget();
        map.performMapClick(new LatLng(centre.latitude - (y - getHeight() / 2f) * degreesPerPixel,
                centre.longitude + (x - getWidth() / 2f) * degreesPerPixel));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapAt(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        tapAt(getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
