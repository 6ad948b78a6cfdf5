/*
 * Keeps the station search history as an in-memory list of at most ten tags, newest first, stored
 * in shared preferences as one comma-joined string, and also sends station search requests.
 * getHistory loads from preferences only while the in-memory list is empty, and addSearchTag
 * changes only memory, so saveHistory must be called for a new tag to outlast the process.
 * clearHistory empties both memory and preferences. searchStations adds the position from
 * StationRepository.getLocation when one is known.
 */
package com.hd.smartCharge.ui.home.near.station;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchHistory {
    public static final SearchHistory INSTANCE = new SearchHistory();

    private static final String SEARCH_HISTORY_PREFS_NAME = "charge_station_search";

    private static final String SEARCH_HISTORY_TAG = "SEARCH_HISTORY_TAG";

    /**
     * Static and shared by all callers; getHistory may replace it with a freshly loaded list.
     */
    private static List<String> history = new ArrayList<>();

    private SearchHistory() {
    }

    public final void clearHistory() {
        history.clear();
        SharedPrefsUtils.remove(SEARCH_HISTORY_PREFS_NAME, SEARCH_HISTORY_TAG);
    }

    public final void addSearchTag(String newTag) {
        // An existing tag is removed first so that re-adding it moves it to the front instead of
        // duplicating it.
        if (history.contains(newTag)) {
            history.remove(newTag);
        }
        // Keep at most ten entries, newest first
        if (history.size() >= 10) {
            // Example: with ten entries, subList(9, 10) drops the oldest, and the insert below
            // brings the count back to ten.
            history.subList(9, history.size()).clear();
        }
        history.add(0, newTag);
    }

    public final void searchStations(String input, int type, int pageSize, int currentPage, final ResponseCallback<ChargeStationListBean> callback) {
        // Null when neither the user's position nor a selected city is known; the request is then
        // sent without coordinates.
        double[] location = StationRepository.INSTANCE.getLocation();
        Map<String, String> params = new HashMap<>();
        if (location != null) {
            params.put("latitude", String.valueOf(location[0]));
            params.put("longitude", String.valueOf(location[1]));
        }
        params.put("input", input);
        params.put("type", String.valueOf(type));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("currentPage", String.valueOf(currentPage));

        new ChargeRequest<ChargeStationListBean>("/api/search/station")
                .setParams(params)
                .execute(new HttpCallback<BaseChargeResponse<ChargeStationListBean>>() {
                    @Override
                    public void onFailure(int errorCode, String errorInfo) {
                        if (callback != null) {
                            // The integer error code is passed on as a string to fit
                            // ResponseCallback.
                            callback.onFailure(String.valueOf(errorCode), errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ChargeStationListBean> response) {
                        if (callback != null) {
                            // Only the data payload is forwarded; a null response reaches the
                            // callback as null.
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    public final void saveHistory() {
        // Joins the tags with commas and no trailing separator, e.g. ["a", "b", "c"] becomes
        // "a,b,c".
        StringBuilder localHistory = new StringBuilder("");

        int size = history.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                localHistory.append("," + history.get(i));
            } else {
                localHistory.append(history.get(i));
            }
        }
        // An empty history is written as an empty string, which getHistory treats as no history.
        SharedPrefsUtils.put(SEARCH_HISTORY_PREFS_NAME, SEARCH_HISTORY_TAG, localHistory);
    }

    public final List<String> getHistory() {
        // Preferences are read only while memory is empty, so after the first load, later reads
        // come from memory.
        if (history.size() == 0) {
            String localHistory = SharedPrefsUtils.getString(SEARCH_HISTORY_PREFS_NAME, SEARCH_HISTORY_TAG, "");
            if (localHistory.length() > 0) {
                // Stored as a comma separated list; empty entries are kept
                history = new ArrayList<>(Arrays.asList(localHistory.split(",", -1)));
            }
        }

        // The live list is returned, so changes made by the caller affect what saveHistory writes.
        return history;
    }
}
