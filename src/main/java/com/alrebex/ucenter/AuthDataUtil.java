/*
 * Keeps a JSON app list in the SharedPreferences file "sp_cache_info" under "key_local_app_info",
 * shaped as {"list":[{appid, app_name, priority, package_name}, ...]}. initData runs two steps in
 * order on an io thread. First it seeds a built-in list if the key is absent, then it fetches the
 * server list, sorts it by priority and overwrites the stored value. queryAppNameByAppId and
 * getAppInfo only read that stored string back. They return null when it is missing or lacks a
 * "list" array, so callers see data only after at least the seeding step has run.
 */
package com.alrebex.ucenter;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权相关数据获取类
 */
class AuthDataUtil {

    /**
     * 从本地存储中根据appid获取appname
     */
    static String queryAppNameByAppId(final String appId, Context context) {
        // A null or empty id returns null without touching storage.
        if (TextUtils.isEmpty(appId)) {

            return null;
        }

        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        sp.contains("key_local_app_info");
        // An absent key yields the default string, which is not a JSON object, so the parse below
        // throws and the method falls through to null.
        String appInfo = sp.getString("key_local_app_info","");

        try {
            JSONObject object = new JSONObject(appInfo);
            JSONArray list = object.getJSONArray("list");

            int length = list.length();

            // A linear scan where the first entry with a matching appid wins and later duplicates
            // are ignored. An entry missing "appid" or "app_name" throws, which aborts the whole
            // scan with null even if a later entry would match.
            for (int i = 0; i < length; i++) {
                JSONObject temp = list.getJSONObject(i);
                HDLog.logDebug("AuthDataUtil", "queryAppNameByAppId: temp = " + temp);
                if (appId.equals(temp.getString("appid"))) {
                    return temp.getString("app_name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the stored array in its stored order. The server list is saved sorted by ascending
     * priority, and the seeded list is already in ascending priority (1 through 102), so either
     * way callers get priority order.
     */
    static JSONArray getAppInfo(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);

        sp.contains("key_local_app_info");
        String appInfo = sp.getString("key_local_app_info","");

        HDLog.logDebug("AuthDataUtil", "getAppInfo:  string = " + appInfo);

        try {
            JSONObject object = new JSONObject(appInfo);
            JSONArray list = object.getJSONArray("list");

           return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Fire-and-forget. andThen starts the server fetch only after the local seeding emitter
     * completes, and subscribeOn(io) moves both steps off the calling thread. The result is never
     * returned or awaited, so callers must not assume the stored list is updated when this
     * returns.
     */
    static void initData(final Context context, final String authToken, final String unionid) {
        HDLog.logDebug("AuthDataUtil", "initData_initServerAppInfo ");
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Seeding runs before onComplete so the key exists before the server step is even
                // subscribed.
                initLocalData(context);
                emitter.onComplete();
                Log.d("AuthDataUtil", "run:  current thread = " + Thread.currentThread().getName());
            }
        }).andThen(Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                initServerAppInfo(context, authToken, unionid);
                Log.d("AuthDataUtil", "run:  current thread = " + Thread.currentThread().getName());
            }
        })).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Expects a response of the form {"result":{"list":[...]}}. A JSON error in either map stage
     * goes to onError, where it is only logged and the previously stored list stays unchanged.
     */
    static void initServerAppInfo(final Context context, String authToken, String unionid) {
        HDLog.logDebug("AuthDataUtil", "initServerAppInfo  ");
        HttpUtil.getAuthLoginInfo(authToken, unionid)
               .map(new Function<String, List<JSONObject>>() {
                    @Override
					public List<JSONObject> apply(String s) throws Exception {
                        HDLog.logDebug("AuthDataUtil", "rxGetAuthLoginInfo apply:  server app info = " + s);
                        List<JSONObject> list = new ArrayList<>();
                        JSONObject object = new JSONObject(s);
                        JSONObject result = object.getJSONObject("result");
                        JSONArray applist = result.getJSONArray("list");

                        int lenth = applist.length();
                        HDLog.logDebug("AuthDataUtil", "apply:  lenth = " + lenth);
                        for (int i = 0; i < lenth; i++) {
                            JSONObject jsonObject = applist.getJSONObject(i);

                            list.add(jsonObject);
                        }

                        return list;
                    }
                })
                .map(new Function<List<JSONObject>, JSONObject>() {
                    @Override
					public JSONObject apply(List<JSONObject> jsonObjects) throws Exception {
                        // Ascending by priority via subtraction: for priorities 3 and 1 the
                        // comparison gives 2, which is positive, so the priority-1 entry sorts
                        // first. An entry without an int priority compares as equal.
                        // Collections.sort is stable, so equal entries keep server order.
                        Collections.sort(jsonObjects, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject j1, JSONObject j2) {
                                try {
                                    return j1.getInt("priority") - j2.getInt("priority");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return 0;
                            }
                        });

                        JSONObject result = new JSONObject();
                        JSONArray list = new JSONArray();
                        int size = jsonObjects.size();
                        for (int i = 0; i < size; i++) {
						// Copies the sorted list by index, so position i in the stored array
						// matches sort rank i.
						list.put(i, jsonObjects.get(i));
						}
                        result.put("list", list);

						return result;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new Observer<JSONObject>() {
                    @Override
					public void onNext(JSONObject s) {
                        HDLog.logDebug("AuthDataUtil", "onNext:  result = " + s);

                        // Runs on an io thread because of observeOn. apply() updates the in-memory
                        // preferences at once and writes to disk in the background, so later reads
                        // in this process see the new list immediately.
                        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
                        String key_local_app = "key_local_app_info";
                        sp.edit().putString("key_local_app_info", s.toString()).apply();

                        sp.edit().putString(key_local_app, s.toString()).apply();
                    }

                    @Override
					public void onSubscribe(Disposable disposable) {

                    }

                    @Override
					public void onError(Throwable e) {
						HDLog.logErrorWithThrowable("AuthDataUtil", "onError: error = ", e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

    /**
     * 当数据未初始化时,写入本地写死的app list
     */
    private static void initLocalData(Context context) {
        // Only seeds when the key is absent, so a server list saved on an earlier run is never
        // replaced by these defaults.
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);

        if (sp.contains("key_local_app_info")) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Every entry carries the same four fields the server entries and the lookups rely on.
            // Priorities rise with each entry, matching the sorted form initServerAppInfo stores.
            JSONObject temp0 = new JSONObject();
            temp0.put("appid", "100003");
            temp0.put("app_name", "示例房通");
            temp0.put("priority", 1);
            temp0.put("package_name", "com.movitech.grandehb");

            jsonArray.put(temp0);

            JSONObject temp1 = new JSONObject();
            temp1.put("appid", "100005");
            temp1.put("app_name", "示例财富");
            temp1.put("priority", 2);
            temp1.put("package_name", "com.alrebex.eif.android.hengjiaosuo");

            jsonArray.put(temp1);

            JSONObject temp2 = new JSONObject();
            temp2.put("appid", "100001");
            temp2.put("app_name", "智慧社区");
            temp2.put("priority", 3);
            temp2.put("package_name", "com.hd.smartVillage");

            jsonArray.put(temp2);

            JSONObject temp3 = new JSONObject();
            temp3.put("appid", "100002");
            temp3.put("app_name", "国网示例");
            temp3.put("priority", 4);
            temp3.put("package_name", "com.hd.smartCharge");

            jsonArray.put(temp3);

            JSONObject temp4 = new JSONObject();
            temp4.put("appid", "1000010");
            temp4.put("app_name", "样例家居");
            temp4.put("priority", 5);
            temp4.put("package_name", "com.alrebex.iot");

            jsonArray.put(temp4);

            JSONObject temp5 = new JSONObject();
            temp5.put("appid", "100007");
            temp5.put("app_name", "海花岛度假区");
            temp5.put("priority", 6);
            temp5.put("package_name", "com.hd.smarttour");

            jsonArray.put(temp5);

            JSONObject temp6 = new JSONObject();
            temp6.put("appid", "100008");
            temp6.put("app_name", "示例超级VIP");
            temp6.put("priority", 10);
            temp6.put("package_name", "com.alrebex.member");

            jsonArray.put(temp6);

            JSONObject temp7 = new JSONObject();
            temp7.put("appid", "100011");
            temp7.put("app_name", "示例好房");
            temp7.put("priority", 100);
            temp7.put("package_name", "com.alrebex.estate");

            jsonArray.put(temp7);

            JSONObject temp8 = new JSONObject();
            temp8.put("appid", "100012");
            temp8.put("app_name", "广州队");
            temp8.put("priority", 101);
            temp8.put("package_name", "com.alrebex.football");

            jsonArray.put(temp8);

            JSONObject temp9 = new JSONObject();
            temp9.put("appid", "100020");
            temp9.put("app_name", "样例充电通");
            temp9.put("priority", 102);
            temp9.put("package_name", "com.hd.chargePlatform");

            jsonArray.put(temp9);

            jsonObject.put("list", jsonArray);
            HDLog.logDebug("AuthDataUtil", "initLocalData:  root = " + jsonObject);

            // The whole list is written in one value, so readers never see a partly seeded list.
            sp.edit().putString("key_local_app_info", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
