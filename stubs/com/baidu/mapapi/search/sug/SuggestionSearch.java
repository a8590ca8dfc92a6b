/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (a suggestion server). It answers, on the
 * main thread, the places of the places file (see com.baidu.mapapi.search.core.Places) whose name
 * holds the keyword, in the file's order; the city is not used to filter. With no places file set
 * or no match, the result's list is null. After destroy() nothing more is delivered.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        List<PoiInfo> places = Places.read();
        if (places != null) {
            List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
            for (PoiInfo place : places) {
                if (place.name.contains(option.keyword)) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = place.name;
                    info.city = place.city;
                    info.district = place.address;
                    info.pt = place.location;
                    found.add(info);
                }
            }
            if (!found.isEmpty()) {
                result.suggestions = found;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
