/*
 * Lets the user pick a location on a Baidu map and returns it to the calling activity. A candidate
 * point comes from intent extras, a map tap, or a suggestion chosen from a keyword search in the
 * current city; each goes through getAddress, whose reverse geocode marks the point and stores
 * addressName and position. The confirm text in the title bar sends latitude, longitude and
 * address_name back with result code 8 and finishes the activity. The first device location fix
 * centres the map and supplies the search city, then location stops. The MapView is driven through
 * the fragment's resume, pause and destroy callbacks.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ui.view.adapter.PositionMapListviewAdapter;
import com.draroren.jdpersonnel.ui.widget.WaitDialog;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class PositionMapviewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Set together with position only by a successful reverse geocode; rightTxtOnclick refuses to
     * return without both.
     */
    private String addressName = "";
    private LatLng position;
    private TextView searchBtn;
    private LinearLayout listviewLayout;
    private ListView listview;
    private EditText searchEdit;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Taken from the last location fix; null until showBaiDuLocation runs, and passed unchanged to
     * suggestion searches.
     */
    private String city;
    /**
     * The latest suggestion results, indexed by onItemClick.
     */
    private List<SuggestionResult.SuggestionInfo> list;
    private PositionMapListviewAdapter adapter;
    private WaitDialog progress;

    public PositionMapviewFragment() {

    }

    public PositionMapviewFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.position_mapview_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing extras default to 0.00; a zero in either coordinate counts as no preset point,
        // so latitude 0 with longitude 120 is skipped below.
        double latitude = activity.getIntent().getDoubleExtra("latitude", 0.00);
        double longitude = activity.getIntent().getDoubleExtra("longitude", 0.00);
        setTitle("选择地址");
        setRightTxt("确定");
        setLeftBtnVisible();
        setRightTxtVisible();
        // initView creates baiduMap and the widgets that setListener wires up, so it must run
        // first.
        initView();
        setListener();
        initBaiDuMap();
        startLocation();
        // A preset point is reverse-geocoded like a tap, so it gets a marker and an address name.
        if (latitude != 0.00 && longitude != 0.00) {
            position = new LatLng(latitude, longitude);
            getAddress(position);
        }
    }

    private void initView() {
        View view = getView();
        // Not cancelable, so the dialog stays until a suggestion or geocode callback dismisses it.
        progress = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        progress.setCancelable(false);
        searchEdit = (EditText) view.findViewById(R.id.position_mapview_layout_search_edit);
        searchBtn = (TextView) view.findViewById(R.id.position_mapview_layout_search_btn);
        listviewLayout = (LinearLayout) view.findViewById(R.id.position_mapview_layout_listview_layout);
        listview = (ListView) view.findViewById(R.id.position_mapview_layout_listview);
        adapter = new PositionMapListviewAdapter(activity);
        listview.setAdapter(adapter);
        mapView = (MapView) view.findViewById(R.id.position_mapview_layout_mapview);
        baiduMap = mapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(msu);
        baiduMap.setMyLocationEnabled(true);
        mSuggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            public void onGetSuggestionResult(SuggestionResult res) {
                // On an empty response the previous suggestions and panel state are kept and only
                // a toast is shown.
                if (res == null || res.getAllSuggestions() == null) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    showToast("暂未搜索到相关地址", activity);
                    return;
                }
                // Results fill the suggestion panel, which onItemClick hides again after a pick.
                list = res.getAllSuggestions();
                adapter.setList(list);
                listviewLayout.setVisibility(View.VISIBLE);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    @Override
    public void showBaiDuLocation(BDLocation location) {
        super.showBaiDuLocation(location);
        // Ignores a null fix and calls made while the fragment has no map view.
        if (location == null || mapView == null) {
            return;
        }
        city = location.getCity();
        // Accuracy comes from the fix radius, while the direction is fixed at 100.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location
                .getLongitude())));
        // One usable fix is enough; location stops after the map is centred on it.
        stopLocation();
    }

    private void setListener() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap reverse-geocodes the tapped point rather than selecting it directly.
                getAddress(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // The search button is handled in onClick.
        searchBtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        // A point counts as chosen only after getAddress has stored both addressName and position.
        if (StringUtils.isEmpty(addressName) || position == null
                || StringUtils.isEmpty(position.latitude + "")
                || StringUtils.isEmpty(position.longitude + "")) {
            showToast("请选择位置", activity);
            return;
        }
        Intent intent = new Intent(activity, AddTalentVisitsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", position.latitude);
        bundle.putDouble("longitude", position.longitude);
        bundle.putString("address_name", addressName);
        intent.putExtras(bundle);
        // The caller reads the latitude, longitude and address_name extras under these exact keys.
        activity.setResult(8, intent);
        activity.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into list, matching the order the adapter was given.
        SuggestionResult.SuggestionInfo entity = list.get((int) id);
        getAddress(new LatLng(entity.getPt().latitude, entity.getPt().longitude));
        // The panel hides at once, and the marker appears when the geocode returns.
        listviewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.position_mapview_layout_search_btn: {
                // Shown before the request and dismissed only by the suggestion listener.
                progress.show();
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(searchEdit.getText().toString().trim())
                        .city(city));
                break;
            }
        }
    }

    /**
     * Teardown turns the location layer off, destroys the MapView, then releases the suggestion
     * search before the base class runs.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    /**
     * Each call creates its own GeoCoder and destroys it in its reverse-geocode callback. On
     * success it clears every overlay, draws one marker at the result location, centres on it, and
     * stores the semantic description plus the requested point. For example, a tap at (31.20,
     * 121.50) is stored as position even if the marker sits at the slightly different point the
     * geocoder returned.
     */
    private void getAddress(final LatLng latLng) {
        progress.show();
        final GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                mSearch.destroy();
                // With no location in the result, the dialog is closed and the previous selection
                // stays.
                if (result.getLocation() == null) {
                    if (progress != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                    return;
                }
                // Clearing first keeps only one marker on the map.
                baiduMap.clear();
                MarkerOptions oo = new MarkerOptions().position(result.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka));
                baiduMap.addOverlay(oo);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                addressName = result.getSematicDescription();
                // The requested point is stored rather than the geocoder's location, so the
                // confirmed coordinates are exactly what was tapped or picked.
                position = latLng;
                result.getAddress();
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                .location(latLng));
    }
}
