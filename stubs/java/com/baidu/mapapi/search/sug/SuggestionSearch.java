// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug.SuggestionSearch): keyword
// suggestions; the service is not reachable here, so the answer is "not found".
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchStandIn;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        SearchStandIn.answer(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(new SuggestionResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
