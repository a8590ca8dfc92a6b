/*
 * Tests the map picker that the visit form opens to choose an address. placesAndFix supplies a
 * location fix and a places file through jdpersonnel.* system properties, and clear removes them,
 * because system properties outlive a test. A place is chosen by tapping the map or by picking a
 * search suggestion. The title bar's right text then sends it back with result code 8 as latitude,
 * longitude and address_name extras.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PositionMapviewTest extends ServerTest {

    @Before
    public void placesAndFix() throws Exception {
        login("2", "1");
        System.setProperty("jdpersonnel.latitude", "32.43");
        System.setProperty("jdpersonnel.longitude", "119.57");
        System.setProperty("jdpersonnel.address", "中心路1号");
        System.setProperty("jdpersonnel.city", "示例市");
        File places = data.newFile("places.txt");
        // One place per line: name, address, city, latitude and longitude, separated by "|". The
        // second place lies 0.009 degrees north of the first, and the third is well away from
        // both.
        Files.write(places.toPath(), ("市民中心|中心路1号|示例市|32.4300|119.5700\n"
                + "人才大厦|人民路8号|示例市|32.4390|119.5700\n"
                + "科技大厦|文昌路2号|示例市|32.5000|119.6500\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("jdpersonnel.places", places.getPath());
    }

    @After
    public void clear() {
        // Runs after every test, pass or fail; confirmingNeedsAPlace also clears and restores
        // places itself partway through.
        for (String key : new String[]{"latitude", "longitude", "address", "city", "places"}) {
            System.clearProperty("jdpersonnel." + key);
        }
    }

    /** Opens the picker the way AddTalentVisits does (its last coordinates as extras). */
    private PositionMapviewActivity picker(double latitude, double longitude) {
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        PositionMapviewActivity activity = open(PositionMapviewActivity.class, intent);
        // Idling lets the work the activity posts while opening run before the test reads the map.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void confirm(PositionMapviewActivity activity) {
        activity.findViewById(R.id.base_layout_right_txt).performClick();
    }

    @Test
    public void aTappedPlaceGoesBackToTheVisitForm() {
        AddTalentVisitsActivity form = open(AddTalentVisitsActivity.class, null);
        form.findViewById(R.id.add_talent_visits_layout_visit_address_layout).performClick();
        // The form starts the picker for a result. The picker is opened with a copy of that
        // intent, and the original goes back to receiveResult at the end.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PositionMapviewActivity.class.getName(), pick.getComponent().getClassName());
        PositionMapviewActivity activity = open(PositionMapviewActivity.class, new Intent(pick));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择地址", ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString());
        MapView mapView = (MapView) activity.findViewById(R.id.position_mapview_layout_mapview);
        BaiduMap map = mapView.getMap();
        // The map's target and my-location data both match the fix given in placesAndFix.
        assertEquals(32.43, map.getTarget().latitude, 1e-9);
        assertEquals(119.57, map.getMyLocationData().longitude, 1e-9);

        mapView.tapAt(mapView.getWidth() / 2f, mapView.getHeight() / 2f - 100);
        shadowOf(Looper.getMainLooper()).idle();
        // 100 × 360 / (256 × 16384) is about 0.00858 degrees, so the tap lands near 32.43858,
        // closest to the second place at 32.4390.
        double tapped = 32.43 + 100 * 360 / (256 * Math.pow(2, 14));
        assertEquals(1, map.getMarkers().size());
        // The marker sits on the matched place, while the result below carries the tapped latitude
        // together with that place's name.
        assertEquals(32.439, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        confirm(activity);
        assertTrue(activity.isFinishing());
        assertEquals(8, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(tapped, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(119.57, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("人才大厦", result.getStringExtra("address_name"));

        // Handing the result back puts the place name into the form's address field.
        shadowOf(form).receiveResult(pick, 8, result);
        assertEquals("人才大厦", ((TextView) form.findViewById(R.id.add_talent_visits_layout_visit_address)).getText().toString());
    }

    @Test
    public void aChosenSuggestionIsLookedUpAndReturned() {
        PositionMapviewActivity activity = picker(0, 0);
        EditText search = (EditText) activity.findViewById(R.id.position_mapview_layout_search_edit);
        // No place name contains this text, so the search ends in the not-found toast.
        search.setText("无此地");
        activity.findViewById(R.id.position_mapview_layout_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂未搜索到相关地址", toast());

        // Two of the three names contain this text, so the suggestion list shows two rows in file
        // order, and row 1 is the third place.
        search.setText("大厦");
        activity.findViewById(R.id.position_mapview_layout_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View layout = activity.findViewById(R.id.position_mapview_layout_listview_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.position_mapview_layout_listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("科技大厦", ((TextView) row.findViewById(R.id.position_map_listview_item_layout_name)).getText().toString());
        assertEquals("文昌路2号", ((TextView) row.findViewById(R.id.position_map_listview_item_layout_address)).getText().toString());
        // Picking a suggestion hides the list and selects that place's own coordinates, 32.5 and
        // 119.65.
        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layout.getVisibility());
        confirm(activity);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(8, shadowOf(activity).getResultCode());
        assertEquals(32.5, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(119.65, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("科技大厦", result.getStringExtra("address_name"));
    }

    @Test
    public void confirmingNeedsAPlaceUnlessTheOpenerGaveOne() {
        PositionMapviewActivity activity = picker(0, 0);
        // With nothing picked and 0,0 from the opener, confirm only shows a toast and the picker
        // stays open.
        confirm(activity);
        assertEquals("请选择位置", toast());
        assertFalse(activity.isFinishing());
        // a tap the geocoder can't place chooses nothing
        System.clearProperty("jdpersonnel.places");
        ((MapView) activity.findViewById(R.id.position_mapview_layout_mapview)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity);
        assertFalse(activity.isFinishing());

        // reopened after a pick: the last point is looked up again and can be confirmed as it is
        System.setProperty("jdpersonnel.places", new File(data.getRoot(), "places.txt").getPath());
        // Reopened at the second place's coordinates with places restored, the picker can be
        // confirmed at once and returns that place's name without a tap.
        PositionMapviewActivity again = picker(32.439, 119.57);
        confirm(again);
        assertEquals(8, shadowOf(again).getResultCode());
        assertEquals("人才大厦", shadowOf(again).getResultIntent().getStringExtra("address_name"));
    }
}
