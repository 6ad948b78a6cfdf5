/*
 * Process-wide cache and gateway for the charging endpoints: each network method builds a
 * ChargeRequest for one api/charging path, hands it to enqueue, and reports back through a
 * ResponseCallback with the numeric failure code turned into a string. Two pieces of state are
 * kept between calls: the account, filled by fetchChargeAccount or setAccountInfo and read by
 * getAccountInfo with a fallback to ChargeLocalStore, and the rule list, filled by
 * fetchChargeRules for QR-code requests or by setChargeRules. Every fetch except
 * fetchChargePileInfo unwraps BaseChargeResponse and passes only its data on.
 */
package com.hd.smartCharge.ui.charge.data;

import com.alibaba.android.arouter.utils.TextUtils;
import cn.alrebex.it.common.http.HttpCallback;
import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.charge.net.request.ChargeInfoRequest;
import com.hd.smartCharge.ui.charge.net.request.ChargePileRequest;
import com.hd.smartCharge.ui.charge.net.request.ChargePileRulesRequest;
import com.hd.smartCharge.ui.charge.net.request.StartChargeRequest;
import com.hd.smartCharge.ui.charge.net.request.StopChargeRequest;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeInfoBean;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.net.response.StartChargeBean;
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore;
import com.hd.smartCharge.ui.me.bean.CarbonAccountBean;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import java.util.List;

public class ChargeRepository {

    /**
     * 单例对象
     */
    private static volatile ChargeRepository instance;

    /**
     * Last known account: set by a successful fetchChargeAccount (memory only), by setAccountInfo
     * (memory and local store), or lazily from the local store in getAccountInfo.
     */
    private ChargeAccountBean accountInfo;

    /**
     * Last rule list, kept in memory only; stays null until setChargeRules runs, directly or from
     * a QR-code fetchChargeRules.
     */
    private List<ChargeRulesBean> chargeRules;

    private ChargeRepository() {

    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, the second
     * test inside the lock stops two threads that both saw null from creating two instances, and
     * the volatile field makes the finished object visible to other threads.
     */
    public static ChargeRepository getInstance() {
        if (instance == null) {
            synchronized (ChargeRepository.class) {
                if (instance == null) {
                    instance = new ChargeRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Fetches the account with an empty body; on success the data replaces the in-memory account
     * before the callback runs, so getAccountInfo called from the callback already sees it.
     */
    public void fetchChargeAccount(ResponseCallback<ChargeAccountBean> callback) {
        new ChargeRequest<>("api/charging/getChargingAccountInfo")
                .body(new EmptyRequestBody())
                .enqueue(new HttpCallback<BaseChargeResponse<ChargeAccountBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure code 10000 also clears the in-memory account and passes null to
                        // ChargeLocalStore.saveAccount; other codes leave both untouched. The code
                        // is forwarded as a string either way, e.g. 10000 becomes "10000".
                        if (code == 10000) {
                            setAccountInfo((ChargeAccountBean) null);
                        }

                        if (callback != null) {
                            callback.onFailure("" + code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ChargeAccountBean> response) {
                        // A null response skips both the cache update and the callback. The
                        // fetched data is not written to ChargeLocalStore here, unlike in
                        // setAccountInfo.
                        if(response != null) {
                            accountInfo = response.getData();
                            if (callback != null) {
                                callback.onSuccess( response.getData());
                            }
                        }
                    }

                });

    }

    /**
     * Sends the start command with the caller's request as body; a null response reaches the
     * callback as null data rather than as a failure.
     */
    public void startCharging(StartChargeRequest request, ResponseCallback<StartChargeBean> callback) {

        new ChargeRequest<>("api/charging/startCharging")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<StartChargeBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<StartChargeBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }

                });

    }

    /**
     * Replaces the cached account and persists it through ChargeLocalStore, keeping memory and
     * local store in step; passing null clears the memory copy.
     */
    public void setAccountInfo(ChargeAccountBean account) {
        accountInfo = account;
        ChargeLocalStore.saveAccount(account);
    }

    /**
     * Builds the pile lookup from the gun number and device version; unlike the other fetches it
     * passes the whole BaseChargeResponse, possibly null, to the callback, so the caller unwraps
     * the data itself.
     */
    public void fetchChargePileInfo(String gunNo, int deviceVersion, ResponseCallback<BaseChargeResponse<ChargePileBean>> callback) {
        ChargePileRequest request = new ChargePileRequest(gunNo, deviceVersion);

        new ChargeRequest<>("api/charging/getChargingPileInfo")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<ChargePileBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure("" + code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ChargePileBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                });

    }

    public void stopScheduleCharging(String chargeNo, ResponseCallback<Object> callback) {

        // The operation type is fixed at 1 for this endpoint, unlike queryChargingInfo, which
        // takes it from the caller.
        ChargeInfoRequest request = new ChargeInfoRequest(chargeNo, 1);
        new ChargeRequest<>("api/charging/stopScheduleCharging")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<Object>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure("" + code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<Object> response) {
                        // Only a non-null response reaches onSuccess; a null one produces no
                        // callback at all.
                        if (callback != null && response != null) {
                            callback.onSuccess(response.getData());
                        }
                    }

                });

    }

    /**
     * Sends the stop command built from charge number, gun number and operation type; the server's
     * string data, or null for a null response, goes to the callback.
     */
    public void stopCharging(String chargeNo, String gunNo, int operatType, ResponseCallback<String> callback) {
        StopChargeRequest request = new StopChargeRequest(chargeNo, gunNo, operatType);

        new ChargeRequest<>("api/charging/stopCharging")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<String>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<String> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }

                });

    }

    /**
     * Loads the consumption rules for a QR code, card or gun; the rule list goes to the callback
     * whether or not it is also cached.
     */
    public void fetchChargeRules(String qrNO, String cardNo, String gunNo, int operatType,
                                 ResponseCallback<List<ChargeRulesBean>> callback) {
        ChargePileRulesRequest request = new ChargePileRulesRequest(qrNO, cardNo, gunNo, operatType);

        new ChargeRequest<>("api/charging/getChargingConsumptionRules")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<List<ChargeRulesBean>>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<List<ChargeRulesBean>> response) {
                        if (callback != null) {
                            // Caching sits inside the callback check, so a call made without a
                            // callback stores no rules even when qrNO is set.
                            List<ChargeRulesBean> data = response != null ? response.getData() : null;
                            // rules are only cached for requests that carry a QR code
                            if (!TextUtils.isEmpty(qrNO)) {
                                setChargeRules(data);
                            }
                            callback.onSuccess(data);

                        }
                    }

                });

    }

    public void setChargeRules(List<ChargeRulesBean> chargeRules) {
        this.chargeRules = chargeRules;
    }


    /**
     * Lazy read: when nothing is in memory the account is loaded from ChargeLocalStore and kept;
     * if that load also yields null, every later call tries the store again.
     */
    public ChargeAccountBean getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = ChargeLocalStore.loadAccount();
        }
        return accountInfo;
    }

    /**
     * Sends the current user's union id from LoginManager as a request parameter, not a body; a
     * null response produces no callback.
     */
    public void fetchCarbonAccount(ResponseCallback<CarbonAccountBean> callback) {

        new ChargeRequest<>("api/charging/userStatistics/queryCarbonAccount")
                .param("unionId", LoginManager.getInstance().getUnionId())
                .enqueue(new HttpCallback<BaseChargeResponse<CarbonAccountBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<CarbonAccountBean> response) {
                        if (callback != null && response != null) {
                            callback.onSuccess(response.getData());
                        }
                    }

                });

    }

    /**
     * Queries a charging session by charge number and a caller-given operation type; a null
     * response is delivered as null data.
     */
    public void queryChargingInfo(String chargeNo, int operatType, ResponseCallback<ChargeInfoBean> callback) {
        ChargeInfoRequest request = new ChargeInfoRequest(chargeNo, operatType);

        new ChargeRequest<>("api/charging/queryChargingInfo")
                .body(request)
                .enqueue(new HttpCallback<BaseChargeResponse<ChargeInfoBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ChargeInfoBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }

                });

    }

    /**
     * Passes the station uuid as a parameter and returns a single ChargeRulesBean rather than a
     * list.
     */
    public void queryScheduleTimeDistance(String stationUuid, ResponseCallback<ChargeRulesBean> callback) {


        new ChargeRequest<>("api/charging/queryScheduleTimeDistance")
                .param("stationUuid", stationUuid)
                .enqueue(new HttpCallback<BaseChargeResponse<ChargeRulesBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ChargeRulesBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }

                });

    }

    /**
     * May be null before any QR-code rule fetch or after setChargeRules(null), so callers must
     * check.
     */
    public List<ChargeRulesBean> getChargeRules() {
        return chargeRules;
    }
}
