/*
 * Holds the station screens' shared state in static fields (the user's last known position, the
 * selected city and a city change listener) and wraps the station HTTP endpoints. Each fetch
 * builds a ChargeRequest whose HttpCallback forwards to a ResponseCallback, turning the integer
 * error code into a string; every fetch except collectStation skips a null callback. A coordinate
 * of -1.0 marks the user's position as unknown, and only when both are known are they sent as
 * userLatitude and userLongitude. getLocation chooses the coordinates for detail, favourites and
 * search requests and records in usingUserLocation which source it used.
 */
package com.hd.smartCharge.ui.home.near.station;

import cn.alrebex.it.common.http.HttpCallback;
import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationDetailBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StationRepository {
    public static final StationRepository INSTANCE = new StationRepository();
    /**
     * One listener at a time; setting a new one replaces the old.
     */
    private static CityChangeListener cityChangeListener;
    private static CityListBean.CityBean selectedCity;
    /**
     * -1.0 means unknown; both coordinates start unknown until the setters are called.
     */
    private static double userLatitude = -1.0d;
    private static double userLongitude = -1.0d;
    /**
     * Written only by getLocation, so it stays false until getLocation first runs.
     */
    private static boolean usingUserLocation;

    public interface CityChangeListener {
        void onCityChanged(CityListBean.CityBean cityBean);
    }

    private StationRepository() {
    }

    public final double getUserLatitude() {
        return userLatitude;
    }

    public final void setUserLatitude(double latitude) {
        userLatitude = latitude;
    }

    public final double getUserLongitude() {
        return userLongitude;
    }

    public final void setUserLongitude(double longitude) {
        userLongitude = longitude;
    }

    /**
     * Posts an empty body and passes the whole response, status included, rather than only its
     * data.
     */
    public final void fetchCountryOverview(final ResponseCallback<BaseChargeResponse<List<ChargeStationAreaBean>>> responseCallback) {
        new ChargeRequest<List<ChargeStationAreaBean>>("api/charging/station/queryCountryOverview").setBody(new EmptyRequestBody()).execute(new HttpCallback<BaseChargeResponse<List<ChargeStationAreaBean>>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<List<ChargeStationAreaBean>> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Sends the province id as a request parameter.
     */
    public final void fetchProvinceOverview(long id, final ResponseCallback<BaseChargeResponse<List<ChargeStationAreaBean>>> responseCallback) {
        new ChargeRequest<List<ChargeStationAreaBean>>("api/charging/station/queryProvinceOverview").addParam("id", Long.valueOf(id)).execute(new HttpCallback<BaseChargeResponse<List<ChargeStationAreaBean>>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<List<ChargeStationAreaBean>> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * latitude, longitude and distance describe the area to query, separate from the user's own
     * position added below.
     */
    public final void fetchCityOverview(double latitude, double longitude, int distance, Integer pileType, Integer ownerType, final ResponseCallback<BaseChargeResponse<List<ChargeStationBean>>> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("distance", String.valueOf(distance));
        // Both coordinates must be known; one unknown value leaves out the pair.
        if (userLatitude != -1.0d && userLongitude != -1.0d) {
            params.put("userLatitude", String.valueOf(userLatitude));
            params.put("userLongitude", String.valueOf(userLongitude));
        }
        // Filters are sent only when positive, e.g. null or 0 leaves pileType out, while 2 sends
        // "2".
        if (pileType != null && pileType.intValue() > 0) {
            params.put("pileType", String.valueOf(pileType.intValue()));
        }
        if (ownerType != null && ownerType.intValue() > 0) {
            params.put("ownerType", String.valueOf(ownerType.intValue()));
        }
        new ChargeRequest<List<ChargeStationBean>>("api/charging/station/queryCityOverview").setParams(params).execute(new HttpCallback<BaseChargeResponse<List<ChargeStationBean>>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<List<ChargeStationBean>> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Unlike the overview calls, only the data list is forwarded; a null response gives the
     * callback null.
     */
    public final void fetchCityList(final ResponseCallback<List<CityListBean>> responseCallback) {
        new ChargeRequest<List<CityListBean>>("api/charging/station/queryCityList").setBody(new EmptyRequestBody()).execute(new HttpCallback<BaseChargeResponse<List<CityListBean>>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<List<CityListBean>> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response != null ? response.getData() : null);
                }
            }
        });
    }

    /**
     * Only stores the city; it does not call the registered CityChangeListener.
     */
    public final void setSelectedCity(CityListBean.CityBean cityBean) {
        selectedCity = cityBean;
    }

    /**
     * Passing null removes the current listener.
     */
    public final void setCityChangeListener(CityChangeListener listener) {
        cityChangeListener = listener;
    }

    /**
     * Same as fetchFilteredStations with no pile, owner or order filter.
     */
    public final void fetchStationsInCity(String city, int currentPage, ResponseCallback<ChargeStationListBean> responseCallback) {
        fetchFilteredStations(city, currentPage, null, null, null, responseCallback);
    }

    /**
     * Pages are a fixed 20 entries, and the query centre is the selected city's coordinates, left
     * out when no city is selected.
     */
    public final void fetchFilteredStations(String city, int currentPage, Integer pileType, Integer ownerType, Integer orderType, final ResponseCallback<ChargeStationListBean> responseCallback) {
        Map<String, String> params = new HashMap<>();
        if (selectedCity != null) {
            params.put("latitude", String.valueOf(selectedCity.getLat()));
            params.put("longitude", String.valueOf(selectedCity.getLng()));
        }
        if (userLatitude != -1.0d && userLongitude != -1.0d) {
            params.put("userLatitude", String.valueOf(userLatitude));
            params.put("userLongitude", String.valueOf(userLongitude));
        }
        params.put("pageSize", "20");
        params.put("currentPage", String.valueOf(currentPage));
        params.put("cityName", city);
        if (pileType != null && pileType.intValue() > 0) {
            params.put("pileType", String.valueOf(pileType.intValue()));
        }
        if (ownerType != null && ownerType.intValue() > 0) {
            params.put("ownerType", String.valueOf(ownerType.intValue()));
        }
        // Unlike the pile and owner filters, any non-null orderType is sent, 0 included.
        if (orderType != null) {
            params.put("orderType", String.valueOf(orderType.intValue()));
        }
        new ChargeRequest<ChargeStationListBean>("api/charging/station/queryStationListByPage").setParams(params).execute(new HttpCallback<BaseChargeResponse<ChargeStationListBean>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<ChargeStationListBean> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response != null ? response.getData() : null);
                }
            }
        });
    }

    public final void collectStation(String stationUuid, final ResponseCallback<Object> responseCallback) {
        // A null response is reported as a failure with code "-1" and an empty message instead of
        // a success with null data.
        new ChargeRequest<Object>("api/charging/station/collectStation").addParam("stationUuid", stationUuid).execute(new HttpCallback<BaseChargeResponse<Object>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
            }

            @Override
            public void onSuccess(BaseChargeResponse<Object> response) {
                if (response != null) {
                    responseCallback.onSuccess(response.getData());
                } else {
                    responseCallback.onFailure("-1", "");
                }
            }
        });
    }

    /**
     * Pages are a fixed 20 entries; the location comes from getLocation, which also updates
     * usingUserLocation.
     */
    public final void fetchStationDetail(int currentPage, String stationUuid, final ResponseCallback<ChargeStationDetailBean> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", "20");
        params.put("stationUuid", stationUuid);
        double[] location = getLocation();
        if (location != null) {
            params.put("latitude", String.valueOf(location[0]));
            params.put("longitude", String.valueOf(location[1]));
        }
        new ChargeRequest<ChargeStationDetailBean>("api/charging/station/queryStationOverview").setParams(params).execute(new HttpCallback<BaseChargeResponse<ChargeStationDetailBean>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<ChargeStationDetailBean> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response != null ? response.getData() : null);
                }
            }
        });
    }

    public final void fetchCollectedStations(int currentPage, final ResponseCallback<ChargeStationListBean> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "20");
        params.put("currentPage", String.valueOf(currentPage));
        // Coordinates are sent only when getLocation finds the user's position or a selected city.
        double[] location = getLocation();
        if (location != null) {
            params.put("latitude", String.valueOf(location[0]));
            params.put("longitude", String.valueOf(location[1]));
        }
        new ChargeRequest<ChargeStationListBean>("api/charging/station/collectStationList").setParams(params).execute(new HttpCallback<BaseChargeResponse<ChargeStationListBean>>() {
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (responseCallback != null) {
                    responseCallback.onFailure(String.valueOf(errorCode), errorInfo);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<ChargeStationListBean> response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response != null ? response.getData() : null);
                }
            }
        });
    }

    /**
     * Reflects the source chosen by the most recent getLocation call.
     */
    public final boolean isUsingUserLocation() {
        return usingUserLocation;
    }

    public final CityListBean.CityBean getSelectedCity() {
        return selectedCity;
    }

    public final CityChangeListener getCityChangeListener() {
        return cityChangeListener;
    }

    // Prefers the user's own position, falls back to the selected city, else null
    public final double[] getLocation() {
        double[] location;
        // If either user coordinate is unknown, the selected city's centre is used; e.g. user
        // (-1.0, 121.5) with a selected city returns that city's latitude and longitude.
        if (userLatitude == -1.0d || userLongitude == -1.0d) {
            if (selectedCity != null) {
                usingUserLocation = false;
                location = new double[2];
                location[0] = selectedCity.getLat();
                location[1] = selectedCity.getLng();
            } else {
                // No user position and no selected city gives null, which callers check before
                // adding coordinates.
                location = null;
                usingUserLocation = false;
            }
        } else {
            // A new array is built on each call, so callers writing into it do not change the
            // stored coordinates.
            location = new double[2];
            location[0] = userLatitude;
            location[1] = userLongitude;
            usingUserLocation = true;
        }
        return location;
    }
}
