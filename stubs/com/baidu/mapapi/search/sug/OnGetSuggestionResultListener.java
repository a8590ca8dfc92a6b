/*
 * Stand-in for the Baidu search SDK's listener of SuggestionSearch answers.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
