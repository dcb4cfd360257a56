/*
 * Sends the SDK's HTTP requests and turns each JSON reply into a code for an HYSdkInnerCallBack or
 * for the common SDK callback. The requests cover init, the login variants, account binding,
 * deletion and restore, order creation and confirmation, web payment links, and log-server
 * reports. Most requests merge the SDK, device and package parameter maps from HYUtils with their
 * own fields, then post to either the server URL or the log URL. Login state lives in HYUtils:
 * initSDK stores request_token for later logins, and many requests read uid and token from
 * HYUtils.hyLoginResult, which this class reads but never assigns. A main-looper Handler runs
 * deferred work: the login completion and an event query that starts 30 seconds after a login or
 * web payment.
 */
package com.hy.sdk.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdk;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.bean.HYLoginResult;
import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.bean.HYRoleInfo;
import com.hy.sdk.channel.ChannelSDKManager;
import com.hy.sdk.core.net.HttpRequestImpl;
import com.hy.sdk.core.net.IHttpRequest;
import com.hy.sdk.track.EventTrackManager;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;
import com.hy.sdk.utils.HYSdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance created by the nested Create holder; the mutable fields mSilentLogin and
 * mLoginRunnable are shared by every request made through it.
 */
public class HYInterface {

    /**
     * Bound to the main looper, so queryTask and mLoginRunnable run on the main thread whatever
     * thread delivers the HTTP reply.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * One fixed Runnable object, so startQueryEvent can cancel a pending run with removeCallbacks;
     * a fresh Runnable per call could not be removed that way.
     */
    private final Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            queryEvent();
        }
    };

    /**
     * Create is initialized on first access, and class initialization runs once, so every call
     * returns the same object.
     */
    public static HYInterface getInstance(){
        return HYInterface.Create.INSTANCE;
    }

    /**
     * The three maps are merged in order, so on a duplicate key the package params win over the
     * device params, and the device params win over the SDK params. INIT_FAIL is sent for a non-1
     * code (with the raw response), for a parse error (with the exception message) and for a
     * transport error.
     */
    public void initSDK(Context context,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl()+"/v1/AppSdk/init";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when "code" is missing or not a number; the catch below then
                    // reports INIT_FAIL with the exception message.
                    if(json.getInt("code")!= 1){
                        innerCallBack.callback(HYSdkInnerCallBack.INIT_FAIL, response);
                        return;
                    }
                    handleInitSuccess(json, response, innerCallBack);
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.INIT_FAIL, e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.INIT_FAIL, error);
            }
        });
    }

    /**
     * Does nothing and sends no callback when the reply has no "d" object, so in that case the
     * caller receives neither INIT_SUC nor INIT_FAIL. Otherwise it stores the raw "d" JSON, the
     * token and two switches before ViewUtils.setTextColor and INIT_SUC run.
     */
    private void handleInitSuccess(JSONObject json, String response, HYSdkInnerCallBack callBack) throws JSONException {
        JSONObject data = json.optJSONObject("d");
        if (data == null) return;
        HYUtils.getInstance().saveInitParams(data.toString());
        // The token defaults to an empty string, and loginRequest and resetPwdRequest send
        // whatever value is stored here.
        HYUtils.getInstance().request_token = data.optString("token", "");
        // Each switch is on only for exactly 1: a quick_stat of 2 or a missing key leaves quick
        // login off.
        HYUtils.getInstance().isOpenQuickLogin = data.optInt("quick_stat", 0) == 1;
        HYUtils.getInstance().isOpenLogReport = data.optInt("af_log_stat", 0) == 1;
        ViewUtils.setTextColor();
        callBack.callback(HYSdkInnerCallBack.INIT_SUC, response);
    }

    /**
     * Runs on the main thread through mLoginRunnable. It persists the login, tracks the register
     * and login events, tells the game LOGIN_SUCCESS, sends a pending pre-registration report
     * once, clears the preorder flag, sends the login log report, schedules the event query and
     * sets the Firebase user id, in that order.
     */
    public void formatLoginInfo(String data, HYLoginResult result){
        /* 保存登录信息 */
        HYUtils.getInstance().updateLoginInfo(data);
        HYUtils.getInstance().updateAlreadyLogin(true);
        // The account type is turned into a string by concatenation and used as the key for the
        // stored login info, together with the raw reply and the parsed result.
        HYUtils.getInstance().saveLoginInfo(result.getD().getAccountType() + "", data, result);
        HYUtils.getInstance().hyLog(HYUtils.getInstance().getAllLoginInfo());

        // Only an isNew of exactly 1 tracks event_register, and it is sent before event_login, so
        // a new account produces both events.
        if(result.getD().getIsNew() == 1){
            EventTrackManager.innerTrackEvent(HYSdk.getInstance().getContext(),"event_register",null);
        }
        //登录成功标识
        EventTrackManager.innerTrackEvent(HYSdk.getInstance().getContext(),"event_login", null);
        HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOGIN_SUCCESS, result);
        // Objects.equals accepts a null pre status and simply skips. Saving "0" afterwards makes
        // the pre-registration report go out on one login only.
        if (Objects.equals(HYUtils.getInstance().getPreStatus(), "1")){
            getInstance().preregistration(HYUtils.getInstance().getPreorderDate());
            HYUtils.getInstance().savePreStatus("0");
        }
        // Cleared on every successful login, whichever way the branch above went.
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putBoolean("KEY_IS_PREORDER", false).apply();
        accountLoginReport(HYSdk.getInstance().getContext());
        startQueryEvent();
        FirebaseAnalytics.getInstance(HYSdk.getInstance().getContext()).setUserId(result.getD().getUid());
    }
    /**
     * Only guestLogin sets this flag; loginRequest reads it for its own request and clears it, so
     * email, quick and third-party logins see false.
     */
    private boolean mSilentLogin;
    /**
     * Removing the callback before reposting keeps at most one query queued and restarts the 30000
     * ms delay. For example, calls at 0 s and 10 s lead to a single queryEvent at 40 s.
     */
    public void startQueryEvent(){
        mHandler.removeCallbacks(queryTask);
        mHandler.postDelayed(queryTask, 30000);
    }

    /**
     * The flag is set before loginRequest, which copies it and clears it before posting, so it
     * affects this guest request only.
     */
    public void guestLogin(Context context, boolean silentLogin,HYSdkInnerCallBack innerCallBack){
        mSilentLogin = silentLogin;
        Map<String,Object> map = new HashMap<>();
        map.put("loginType", "visitor");
        loginRequest(context,map,innerCallBack);
    }

    /**
     * Sends the account and password with the "quick" login type plus an "action" field, through
     * the shared loginRequest path.
     */
    public void quickLogin(Context context, String account, String password, HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("action", "quick_login");
        map.put("loginType", "quick");
        map.put("account", account);
        map.put("password", password);
        loginRequest(context,map,innerCallBack);
    }

    /**
     * The caller's map is forwarded unchanged; loginRequest copies it, and the common fields it
     * adds afterwards override any caller key with the same name, such as "token".
     */
    public void thirdLogin(Context context, Map<String,Object> map,HYSdkInnerCallBack innerCallBack){
        loginRequest(context,map,innerCallBack);
    }

    /**
     * Dereferences hyLoginResult when building the request, so a login must exist first. On code 1
     * it copies four account fields from the reply into the current login result, persists both
     * forms, then sends LOGIN_SUC followed by BIND_SUCCESS; failures use LOGIN_FAIL.
     */
    public void thirdBind(Context context, Map<String, Object> map,HYSdkInnerCallBack innerCallBack){
        Map<String, Object> params = new HashMap<>();
        // The caller's keys go in first, so uid, token, is_register and the three common maps
        // override them on a clash.
        params.putAll(map);
        params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        params.put("token", HYUtils.getInstance().hyLoginResult.getD().getToken());
        params.put("is_register", 0);
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/Account/bind";
        HttpRequestImpl.getInstance().post(url, params, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code")!= 1){
                        // When the reply has no "msg", the localized error_network string is used
                        // instead.
                        innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL,json.optString("msg", ResourceUtils.getString("error_network")));
                        return;
                    }
                    HYLoginResult result = new Gson().fromJson(response,HYLoginResult.class);
                    // hyLoginResult is read again when the reply arrives; if it is null by then,
                    // the caller gets LOGIN_SUC with an empty payload and nothing is persisted or
                    // announced.
                    if (HYUtils.getInstance().hyLoginResult == null) {
                        innerCallBack.callback(HYSdkInnerCallBack.LOGIN_SUC, "");
                    }else{
                        // Only account, name, type and password are taken from the bind reply; the
                        // uid and token of the current session stay as they are.
                        HYUtils.getInstance().hyLoginResult.getD().setAccount(result.getD().getAccount());
                        HYUtils.getInstance().hyLoginResult.getD().setAccountName(result.getD().getAccountName());
                        HYUtils.getInstance().hyLoginResult.getD().setAccountType(result.getD().getAccountType());
                        HYUtils.getInstance().hyLoginResult.getD().setPassword(result.getD().getPassword());
                        // updateLoginInfo receives the merged current result serialized by Gson,
                        // while saveLoginInfo below receives the raw bind reply keyed by the new
                        // account type.
                        HYUtils.getInstance().updateLoginInfo(new Gson().toJson(HYUtils.getInstance().hyLoginResult));
                        HYUtils.getInstance().saveLoginInfo(result.getD().getAccountType() + "", response, result);
                        innerCallBack.callback(HYSdkInnerCallBack.LOGIN_SUC, "");
                        HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.BIND_SUCCESS, result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL,e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL,error);
            }
        });
    }

    /**
     * Completion of the most recent successful login reply. For a deleted-account reply it is
     * stored but not posted, and PostLoginRunnable posts it later. ClearRunnable drops it.
     */
    private Runnable mLoginRunnable;

    /**
     * Posts the stored completion on the main thread and does nothing when none is stored. The
     * field is not cleared, so two calls run formatLoginInfo twice.
     */
    public void PostLoginRunnable(){
        if (mLoginRunnable!=null)
            mHandler.post(mLoginRunnable);
    }

    /**
     * Parameters are layered as caller map, JUEFENG channel params, af_data, the init token, then
     * the three common maps, and a later put wins on a duplicate key. A code-1 reply for a live
     * account completes on the main thread; a deleted account is reported as LOGIN_FAIL and its
     * completion is held back.
     */
    private void loginRequest(Context context, Map<String,Object> map,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> params = new HashMap<>();
        params.putAll(map);
        // Extra channel parameters are added only when the channel type is JUEFENG; the same check
        // after the reply hands the login to the channel.
        if(ChannelSDKManager.getInstance().classType == ChannelSDKManager.ChannelType.JUEFENG){
            params.putAll(ChannelSDKManager.getInstance().getParams());
        }
        params.put("af_data", HYUtils.getInstance().getData("afData"));
        params.put("token", HYUtils.getInstance().request_token);
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/User/Login";
        // Copying into a final local before clearing means the reply handler uses this request's
        // value even if another guestLogin changes the field before the reply arrives.
        final boolean silentLogin = mSilentLogin;
        mSilentLogin = false;
        HttpRequestImpl.getInstance().post(url, params, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code") != 1){
                        innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL, json.optString("msg", ResourceUtils.getString("error_network")));
                        return;
                    }
                    HYLoginResult result = new Gson().fromJson(response, HYLoginResult.class);
                    if(ChannelSDKManager.getInstance().classType == ChannelSDKManager.ChannelType.JUEFENG){
                        try {
                            // Passes the uid and the "jf_token" of "d" to the channel. Its own try
                            // makes a failure here, such as a missing jf_token, get printed
                            // without failing the login.
                            ChannelSDKManager.getInstance().channelLogin(result.getD().getUid(), json.getJSONObject("d").getString("jf_token"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Built for every code-1 reply and replaces the previous one. It runs
                    // formatLoginInfo, then LOGIN_SUC with the raw reply, and for a non-zero
                    // account state also asks the server to restore the account with a null
                    // callback, so that request's result is ignored.
                    mLoginRunnable = () -> {
                        formatLoginInfo(response,result);
                        innerCallBack.callback(HYSdkInnerCallBack.LOGIN_SUC, response);
                        if (result.getD().getAccountState()!=0)
                            cancelDeleteAccountRequest(HYSdkApplication.getContext(),null);
                    };
                    // A non-zero account state is not completed now. A silent guest login gets the
                    // localized deleted-account message; any other login gets the state number
                    // itself as payload. An account state of 0 posts the completion at once.
                    if (result.getD().getAccountState()!=0){
                        if (silentLogin){
                            innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL, ResourceUtils.getString("error_use_login_deleted_account"));
                        }else {
                            innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL, result.getD().getAccountState());
                        }
                    }else {
                        mHandler.post(mLoginRunnable);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.LOGIN_FAIL, error);
            }
        });
    }

    /**
     * Sends the email with the "reset_pwd" scene and the init token. A code-1 reply is passed on
     * unchanged as SEND_RESET_PWD_SUC, and every failure path sends SEND_RESET_PWD_FAIL.
     */
    public void resetPwdRequest(Context context, String email,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("email", email);
        map.put("scene", "reset_pwd");
        map.put("token", HYUtils.getInstance().request_token);
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/AppGame/sendResetLink";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code")!= 1 ){
                        innerCallBack.callback(HYSdkInnerCallBack.SEND_RESET_PWD_FAIL,json.optString("msg", ResourceUtils.getString("error_network")));
                        return;
                    }
                    innerCallBack.callback(HYSdkInnerCallBack.SEND_RESET_PWD_SUC,response);
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.SEND_RESET_PWD_FAIL,e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.SEND_RESET_PWD_FAIL, error);
            }
        });
    }

    /**
     * Dereferences hyLoginResult, so it needs a logged-in user. The reply is not parsed: any HTTP
     * success is passed on raw with 1005, and a transport error with 1006, so the caller has to
     * read "code" itself.
     */
    public void deleteAccountRequest(Context context, HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        map.put("token", HYUtils.getInstance().hyLoginResult.getD().getToken());
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/Account/unsubscribe";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                innerCallBack.callback(1005,response);
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(1006,error);
            }
        });
    }

    /**
     * Also reached from the login completion with a null callback, hence the null checks. As with
     * deletion, the reply's "code" is not checked here; a success callback only means the HTTP
     * call returned.
     */
    public void cancelDeleteAccountRequest(Context context, HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        map.put("token", HYUtils.getInstance().hyLoginResult.getD().getToken());
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/Account/subscribe";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                if (innerCallBack!=null)
                    innerCallBack.callback(HYSdkInnerCallBack.CANCEL_DELETE_ACCOUNT_REQ_SUC,response);
            }
            @Override
            public void onError(String error) {
                if (innerCallBack!=null)
                    innerCallBack.callback(HYSdkInnerCallBack.CANCEL_DELETE_ACCOUNT_REQ_FAIL,error);
            }
        });
    }

    /**
     * isRegister is sent as given under "is_register", next to the email and password, through the
     * shared loginRequest path.
     */
    public void emailLogin(Context context, String email, String pwd, int isRegister,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("loginType", "email");
        map.put("is_register", isRegister);
        map.put("email", email);
        map.put("password", pwd);
        loginRequest(context,map,innerCallBack);
    }

    /**
     * Returns after only a log line when nobody is logged in, so the callback is not called in
     * that case. On code 1 it fills the caller's payInfo from "d" and returns that same object
     * with CREATE_ORDER_SUC.
     */
    public void createPayOrder(Context context, String payType, HYPayInfo payInfo,HYSdkInnerCallBack innerCallBack){
        if(HYUtils.getInstance().hyLoginResult == null){
            HYUtils.getInstance().hyLog("hyLoginResult null");
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        map.put("uid",HYUtils.getInstance().hyLoginResult.getD().getUid());
        map.put("cp_order_no",payInfo.getCpOrderId());
        map.put("prop_name",payInfo.getProductName());
        map.put("payment_type", payType);
        map.put("prop_id",payInfo.getProductId());
        map.put("attach", payInfo.getCustom());
        map.put("role_id",payInfo.getRoleId());
        map.put("role_name",payInfo.getRoleName());
        map.put("server_id",payInfo.getServerId());
        map.put("server_name",payInfo.getServerName());
        map.put("level", payInfo.getRoleLevel());
        map.put("game_level",payInfo.getGameLevel());
        // Copies "version_name" out of the merged common maps, so this line must come after the
        // putAll calls; without that key the value is null.
        map.put("game_version",map.get("version_name"));
        // A test order is sent as 0 and any other order as 1.
        map.put("order_env", payInfo.isTestOrder() ? 0 : 1);
        map.put("token",HYUtils.getInstance().hyLoginResult.getD().getToken());
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/Order/prePay";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code")!= 1){
                        innerCallBack.callback(HYSdkInnerCallBack.CREATE_ORDER_FAIL,json.optString("msg"));
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("d");
                    // getString throws when order_no, product_id or amount is missing, which ends
                    // in CREATE_ORDER_FAIL with the exception message.
                    payInfo.setQueryId(jsonObject.getString("order_no"));
                    payInfo.setGoogleProductId(jsonObject.getString("product_id"));
                    payInfo.setAmount(jsonObject.getString("amount"));

                    // Stored per store product id, so a second order for the same product replaces
                    // the query id of the first.
                    HYUtils.getInstance().saveLastQueryIdByProductId(payInfo.getGoogleProductId(),payInfo.getQueryId());

                    innerCallBack.callback(HYSdkInnerCallBack.CREATE_ORDER_SUC, payInfo);
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.CREATE_ORDER_FAIL,e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.CREATE_ORDER_FAIL,error);
            }

        });
    }

    /**
     * uid and token are added only when someone is logged in, so a purchase can be confirmed
     * without a login result. PAY_SUC is sent before the gift handling, so an exception in that
     * handling (for example a missing product_event) also sends PAY_FAIL after PAY_SUC.
     */
    public void confirmOrder(final Context context, Map<String,Object> params, final HYPayInfo payInfo,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult!=null){
            map.put("uid",HYUtils.getInstance().hyLoginResult.getD().getUid());
            map.put("token",HYUtils.getInstance().hyLoginResult.getD().getToken());
        }
        map.put("role_id",payInfo.getRoleId());
        map.put("role_name",payInfo.getRoleName());
        map.put("server_id",payInfo.getServerId());
        map.put("server_name",payInfo.getServerName());
        // getOrDefault falls back only when the key is absent; a key present with a null value
        // sends null. prop_id falls back to the product id of payInfo, and the other fields fall
        // back to an empty string.
        map.put("prop_id", params.getOrDefault("prop_id", payInfo.getProductId()));
        map.put("signature", params.getOrDefault("signature", ""));
        map.put("original", params.getOrDefault("original", ""));
        map.put("purchase_token", params.getOrDefault("purchase_token", ""));
        map.put("user_info", params.getOrDefault("user_info", ""));
        map.put("order_no", params.getOrDefault("order_no", ""));
        map.put("currencyCode", payInfo.getOriginalCurrency());
        map.put("price", payInfo.getOriginalPrice());
        map.put("query_id",params.getOrDefault("query_id", ""));

        String url = HYData.getInstance().getHYCommon().getServerUrl() + HYConstant.GOOGLE_NOTIFY_URL;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if( json.getInt("code") !=1){
                        innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, json.optString("msg","error"));
                        return;
                    }
                    innerCallBack.callback(HYSdkInnerCallBack.PAY_SUC,response);

                    JSONObject jsonObject = json.getJSONObject("d");
                    // optInt returns 0 for a missing is_gift, so only an explicit 1 triggers the
                    // gift event and the log report.
                    if(jsonObject.optInt("is_gift") == 1){
                        String event = jsonObject.getString("product_event");
                        HYUtils.getInstance().hyLog("上报礼包：" + event);
                        EventTrackManager.innerTrackEvent(context, event, null);
                        // The order number is taken from the request map, so it is the caller's
                        // order_no or an empty string; the amounts come from "d" as doubles.
                        reportBigGiftPurchased(context, event, (String) map.getOrDefault("order_no",""), jsonObject.getDouble("amount"),jsonObject.getDouble("amount_usd"),payInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, error);
            }
        });
    }


    /**
     * Same request as confirmOrder, except that prop_id always comes from payInfo and a
     * transactionId is added. The target URL is chosen by type; an unknown type sends PAY_FAIL at
     * once without any request, and a null type throws from equals.
     */
    public void confirmOrderByType(final Context context, Map<String,Object> params, final HYPayInfo payInfo, String type,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult!=null){
            map.put("uid",HYUtils.getInstance().hyLoginResult.getD().getUid());
            map.put("token",HYUtils.getInstance().hyLoginResult.getD().getToken());
        }
        map.put("role_id",payInfo.getRoleId());
        map.put("role_name",payInfo.getRoleName());
        map.put("server_id",payInfo.getServerId());
        map.put("server_name",payInfo.getServerName());
        map.put("prop_id",payInfo.getProductId());
        map.put("signature", params.getOrDefault("signature", ""));
        map.put("original", params.getOrDefault("original","") );
        map.put("purchase_token", params.getOrDefault("purchase_token", ""));
        map.put("user_info", params.getOrDefault("user_info", ""));
        map.put("order_no", params.getOrDefault("order_no", ""));
        map.put("transactionId", params.getOrDefault("transactionId", ""));
        map.put("currencyCode", payInfo.getOriginalCurrency());
        map.put("price", payInfo.getOriginalPrice());
        map.put("query_id", params.getOrDefault("query_id", ""));

        String url;
        // The comparison is exact and case-sensitive, so "Google" with a capital letter falls into
        // the unknown-type branch.
        if (type.equals("google")){
            url = HYData.getInstance().getHYCommon().getServerUrl() + HYConstant.GOOGLE_NOTIFY_URL;
        }else if (type.equals("huawei")) {
            url = HYData.getInstance().getHYCommon().getServerUrl() + HYConstant.HUAWEI_NOTIFY_URL;
        }else if (type.equals("rustore")) {
            url = HYData.getInstance().getHYCommon().getServerUrl() + HYConstant.RUSTORE_NOTIFY_URL;
        }else {
            HYUtils.getInstance().hyLog("支付类型错误：" + type);
            innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, "支付类型错误：" + type);
            return;
        }
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("code") != 1){
                        innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL,json.optString("msg","error"));
                        return;
                    }
                    innerCallBack.callback(HYSdkInnerCallBack.PAY_SUC,response);

                    JSONObject jsonObject = json.getJSONObject("d");
                    if(jsonObject.optInt("is_gift") == 1){
                        String event = jsonObject.getString("product_event");
                        HYUtils.getInstance().hyLog("上报礼包：" + event);
                        EventTrackManager.innerTrackEvent(context, event, null);
                        reportBigGiftPurchased(context, event, (String) map.getOrDefault("order_no",""), jsonObject.getDouble("amount"),jsonObject.getDouble("amount_usd"),payInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                innerCallBack.callback(HYSdkInnerCallBack.PAY_FAIL, error);
            }
        });
    }

    /**
     * Sends a "Login" event to the log server. It dereferences hyLoginResult, so it must run after
     * a login result exists. The reply is only logged, and no callback is made.
     */
    public void accountLoginReport(Context context){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", "Login");
        // Epoch milliseconds as a string, e.g. "1700000000000".
        map.put("ts",String.valueOf(System.currentTimeMillis()));
        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        params.put("login_type", HYUtils.getInstance().hyLoginResult.getD().getLoginType());
        params.put("network_type", HYUtils.getInstance().getNetworkType(context));
        // The whole detail map is JSON-encoded into one string field, so the server receives an
        // envelope of game, eventType and ts with the details nested as text under "data".
        map.put("data", new JSONObject(params).toString());
        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }


    /**
     * eventType comes from the caller, and uid is sent only after a login. hyRoleInfo is
     * dereferenced for every role field, so it must not be null; the reply is only logged.
     */
    public void roleReport(Context context, String type, HYRoleInfo hyRoleInfo){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", type);
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("role_id",hyRoleInfo.getRoleId());
        params.put("role_name",hyRoleInfo.getRoleName());
        params.put("server_id",hyRoleInfo.getServerId());
        params.put("server_name",hyRoleInfo.getServerName());
        params.put("level",hyRoleInfo.getRoleLevel());
        params.put("game_level",hyRoleInfo.getGameLevel());
        params.put("vip_level",hyRoleInfo.getVipLevel());
        params.put("power",hyRoleInfo.getPower());
        params.put("remain_quantity",hyRoleInfo.getBalance());
        map.put("data", new JSONObject(params).toString());
        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });

    }

    /**
     * onlineSeconds is sent unchanged under "seconds"; no unit conversion happens here.
     */
    public void onlineTimeReport(Context context, int onlineSeconds, HYRoleInfo hyRoleInfo){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        // Same envelope and role fields as roleReport, under the fixed GameOnlineTime event type
        // and with the added "seconds" field.
        map.put("eventType", "GameOnlineTime");
        map.put("ts",String.valueOf(System.currentTimeMillis()));
        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("seconds", onlineSeconds);
        params.put("role_id",hyRoleInfo.getRoleId());
        params.put("role_name",hyRoleInfo.getRoleName());
        params.put("server_id",hyRoleInfo.getServerId());
        params.put("server_name",hyRoleInfo.getServerName());
        params.put("level",hyRoleInfo.getRoleLevel());
        params.put("game_level",hyRoleInfo.getGameLevel());
        params.put("vip_level",hyRoleInfo.getVipLevel());
        params.put("power",hyRoleInfo.getPower());
        params.put("remain_quantity",hyRoleInfo.getBalance());
        map.put("data", new JSONObject(params).toString());

        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * Asks the log server for pending events. Each element of the "d" array becomes a tracked
     * event named by its "type", with its other keys as parameters, followed by a finish request
     * for that type. A non-1 code ends silently, and this method does not schedule itself again.
     */
    public void queryEvent(){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        if(HYUtils.getInstance().hyLoginResult != null){
            map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
            map.put("token", HYUtils.getInstance().hyLoginResult.getD().getToken());
        }
        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/Report/Query" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if( json.getInt("code") != 1){
                        return;
                    }
                    JSONArray array = json.getJSONArray("d");
                    // One exception, such as an element without "type", leaves the loop for the
                    // catch, so later elements are skipped while earlier ones stay tracked and
                    // finished.
                    for(int i = 0; i < array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        String type = jsonObject.getString("type");
                        // "type" is removed so it is not sent as a parameter. For example
                        // {"type":"x","a":1} tracks "x" with {a=1}, and {"type":"y"} tracks "y"
                        // with null parameters.
                        jsonObject.remove("type");
                        Map<String,Object> params = new HashMap<>();
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            params.put(key, jsonObject.get(key));
                        }
                        EventTrackManager.innerTrackEvent(HYSdk.getInstance().getContext(), type, params.isEmpty() ? null : params);
                        // The finish request is sent right after tracking and does not wait for
                        // any result from it; each element gets its own request, keyed by its type
                        // string.
                        finishEvent(type);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * Its reply is only logged, so a failed finish request is not retried here.
     */
    private void finishEvent(String eventId){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        if(HYUtils.getInstance().hyLoginResult != null){
            map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
            map.put("token", HYUtils.getInstance().hyLoginResult.getD().getToken());
        }
        map.put("eventId", eventId);
        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/Report/Finish" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * uid is sent only when someone is logged in, as in confirmOrder: a purchase can be confirmed
     * at start, before any login.
     */
    public void reportBigGiftPurchased(Context context, String event, String orderNo, Double amount, Double amountUsd, HYPayInfo payInfo){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        // The amounts are Double objects, so JSONObject writes them as JSON numbers in the nested
        // data.
        map.put("eventType", "AFReport");
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult!=null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("event", event);
        params.put("order_no", orderNo);
        params.put("amount", amount);
        params.put("amount_usd", amountUsd);
        params.put("role_id",payInfo.getRoleId());
        params.put("role_name",payInfo.getRoleName());
        params.put("server_id",payInfo.getServerId());
        params.put("server_name",payInfo.getServerName());
        params.put("level",payInfo.getRoleLevel());
        params.put("game_level",payInfo.getGameLevel());
        map.put("data", new JSONObject(params).toString());

        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * 购买事件上报
     *
     * @param event  事件名
     * @param params 事件参数
     */
    public void reportPurchaseEvent(String event, Map<String, Object> params) {
        // Uses the application context, not a caller's context. The caller's params are merged
        // last, so they override common keys and even uid or event; null or empty params add
        // nothing.
        Map<String, Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", "purchaseEvent");
        map.put("ts", String.valueOf(System.currentTimeMillis()));

        Map<String, Object> sdkParams = new HashMap<>();
        sdkParams.putAll(HYUtils.getInstance().getSdkParams(HYSdkApplication.getContext()));
        sdkParams.putAll(HYUtils.getInstance().getDeviceInfoParams(HYSdkApplication.getContext()));
        sdkParams.putAll(HYUtils.getInstance().getPackageParams(HYSdkApplication.getContext()));
        if (HYUtils.getInstance().hyLoginResult != null) {
            sdkParams.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        sdkParams.put("event", event);
        if (params != null && !params.isEmpty()) {
            sdkParams.putAll(params);
        }
        map.put("data", new JSONObject(sdkParams).toString());
        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }

            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * game and logUrl come from HYSdkConfig rather than the common data used by the other reports,
     * while role fields come from the common role info when it is set. The caller's eventType is
     * sent as "event", and the envelope type stays AFReport.
     */
    public void reportToSDK(Context context,String eventType){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYSdkConfig.getConfigByKey("game"));
        map.put("eventType", "AFReport");
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        params.put("event", eventType);
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        if(HYData.getInstance().getHYCommon().hyRoleInfo != null){
            params.put("role_id",HYData.getInstance().getHYCommon().hyRoleInfo.getRoleId());
            params.put("role_name",HYData.getInstance().getHYCommon().hyRoleInfo.getRoleName());
            params.put("server_id",HYData.getInstance().getHYCommon().hyRoleInfo.getServerId());
            params.put("server_name",HYData.getInstance().getHYCommon().hyRoleInfo.getServerName());
            params.put("level",HYData.getInstance().getHYCommon().hyRoleInfo.getRoleLevel());
            params.put("game_level",HYData.getInstance().getHYCommon().hyRoleInfo.getGameLevel());
        }
        map.put("data", new JSONObject(params).toString());

        String url = HYSdkConfig.getConfigByKey("logUrl")+ "/v1/LogHandle/Common" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * Sends the caller's event and ad id under the AdUnitReport type; from the role info only
     * role_id is included, and only when role info is set.
     */
    public void reportAD(Context context, String eventType, String adId){
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", "AdUnitReport");
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(context));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        params.putAll(HYUtils.getInstance().getPackageParams(context));
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("event", eventType);
        params.put("ad_id", adId);
        if(HYData.getInstance().getHYCommon().hyRoleInfo != null){
            params.put("role_id",HYData.getInstance().getHYCommon().hyRoleInfo.getRoleId());
        }
        map.put("data", new JSONObject(params).toString());

        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });

    }

    /**
     * Without a login it sends TPP_FAIL "Login first" and makes no request. Here the three common
     * maps are merged last, so on a key clash they override the payment fields above. A code-1
     * reply gives TPP_SUC with the redirect_url of "d".
     */
    public void tppRequest(Context context, HYPayInfo payInfo, HYSdkInnerCallBack innerCallBack){
        if(HYUtils.getInstance().hyLoginResult == null){
            innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, "Login first");
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("game", HYData.getInstance().getHYCommon().getGame());
        map.put("ts",String.valueOf(System.currentTimeMillis()));
        map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        map.put("role_id",payInfo.getRoleId());
        map.put("role_name",payInfo.getRoleName());
        map.put("server_id",payInfo.getServerId());
        map.put("server_name",payInfo.getServerName());
        map.put("role_level",payInfo.getRoleLevel());
        map.put("game_level",payInfo.getGameLevel());
        map.put("prop_id",payInfo.getProductId());
        map.put("prop_name",payInfo.getProductName());
        map.put("cp_order_no",payInfo.getCpOrderId());
        map.put("attach",payInfo.getCustom());

        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/WebUser/H5Link" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if( json.getInt("code") != 1){
                        innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL,  json.optString("msg", "Request failed"));
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("d");
                    String redirectUrl = jsonObject.getString("redirect_url");
                    innerCallBack.callback(HYSdkInnerCallBack.TPP_SUC,redirectUrl);

                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
                innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, error);
            }
        });

    }

    /**
     * Needs no login; it posts only the order number and the common maps. A non-1 code, a status
     * other than 1, or a parse error each send TPP_FAIL. A transport error goes to the common SDK
     * callback as PAY_FAIL and does not reach innerCallBack.
     */
    public void tppRequestStatus(String orderNo, Context context, HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("order_no",orderNo);
        map.putAll(HYUtils.getInstance().getSdkParams(context));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(context));
        map.putAll(HYUtils.getInstance().getPackageParams(context));
        String url = HYData.getInstance().getHYCommon().getServerUrl() + "/v1/WebPayment/H5orderStatus" ;
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if( json.getInt("code") != 1){
                        // getString throws when "msg" is missing, so such a reply reaches the
                        // catch and sends TPP_FAIL with the exception message.
                        innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, json.getString("msg"));
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("d");
                    if(jsonObject.getInt("status") != 1){
                        innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, "Pay Failed");
                        return;
                    }
                    // The value is not kept; the call only requires that the key exists, since
                    // getString throws JSONException otherwise, which ends in TPP_FAIL.
                    jsonObject.getString("amount_usd");
                    String pay_amount = jsonObject.getString("pay_amount");
                    String currency = jsonObject.getString("currency");
                    String order_title = jsonObject.getString("order_title");
                    String prop_id = jsonObject.getString("prop_id");

                    Map<String,Object> params = new HashMap<>();
                    params.put("af_content_id",prop_id);
                    params.put("af_content_type","inapp");
                    // The revenue is sent as the string the server returned, with the currency
                    // alongside.
                    params.put("af_revenue", pay_amount);
                    params.put("items", order_title);
                    params.put("af_currency", currency);
                    EventTrackManager.innerTrackEvent(HYSdkApplication.getContext(), "af_purchase", params);
                    // Restarts the 30 second timer, so a query for pending events runs 30 seconds
                    // after this payment is confirmed.
                    HYInterface.getInstance().startQueryEvent();
                    innerCallBack.callback(HYSdkInnerCallBack.TPP_SUC,"Pay SUCCESS");
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(HYSdkInnerCallBack.TPP_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_FAIL, error);
            }
        });
    }

    /**
     * Dereferences hyLoginResult, so a login must exist first. The birthday is reformatted by
     * convertDate and sent as null if it cannot be parsed; the platform is fixed to "windows", and
     * the reply is only logged.
     */
    public void VnRealName(String name, String birthday, String phone){
        Map<String, Object> map = new HashMap<>();
        String formattedDate = convertDate(birthday);

        map.put("game",HYData.getInstance().getHYCommon().getGame());
        map.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        map.put("full_name", name);
        map.put("birthday", formattedDate);
        map.put("phone", phone);
        map.put("platform", "windows");

        String url =  HYData.getInstance().getHYCommon().getServerUrl() + "/v1/user/Auth";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String errorMessage) {
                HYUtils.getInstance().hyLog(errorMessage);
            }
        });
    }
    /**
     * Turns dd-MM-yyyy into yyyy-MM-dd, e.g. "05-03-1990" becomes "1990-03-05". SimpleDateFormat
     * is lenient by default, so "32-01-2000" rolls over to "2000-02-01", and text after a parsable
     * date is ignored. Null or unparsable input returns null.
     */
    public String convertDate(String inputDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date date = inputFormat.parse(inputDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called from formatLoginInfo with the stored preorder date. It sends a PreOrderUser event
     * with pre_status fixed to "1", and uid only when a login result exists.
     */
    public void preregistration(String regDate){
        Map<String,Object> map = new HashMap<>();
        map.put("game",HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", "PreOrderUser");
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(HYSdkApplication.getContext()));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(HYSdkApplication.getContext()));
        params.putAll(HYUtils.getInstance().getPackageParams(HYSdkApplication.getContext()));
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("pre_time", regDate);
        params.put("pre_status", "1");
        map.put("data", new JSONObject(params).toString());

        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * Like preregistration, but with the caller's status, the PreInitUuid type and the temporary
     * uid from HYUtils, so it can be sent before any login.
     */
    public void preInit(String regDate,String preStatus){
        Map<String,Object> map = new HashMap<>();
        map.put("game",HYData.getInstance().getHYCommon().getGame());
        map.put("eventType", "PreInitUuid");
        map.put("ts",String.valueOf(System.currentTimeMillis()));

        Map<String,Object> params = new HashMap<>();
        params.putAll(HYUtils.getInstance().getSdkParams(HYSdkApplication.getContext()));
        params.putAll(HYUtils.getInstance().getDeviceInfoParams(HYSdkApplication.getContext()));
        params.putAll(HYUtils.getInstance().getPackageParams(HYSdkApplication.getContext()));
        if(HYUtils.getInstance().hyLoginResult != null){
            params.put("uid", HYUtils.getInstance().hyLoginResult.getD().getUid());
        }
        params.put("pre_time", regDate);
        params.put("pre_status", preStatus);
        params.put("uuid", HYUtils.getInstance().getTempUid());
        map.put("data", new JSONObject(params).toString());

        String url = HYData.getInstance().getHYCommon().getLogUrl() + "/v1/LogHandle/Common";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
            }
        });
    }

    /**
     * Reports only through the common SDK callback. A code-1 reply sends SERVERAREA_SUCCESS with
     * the "channel" string of "d"; a non-1 code, a missing field or a transport error sends
     * SERVERAREA_FAIL.
     */
    public void serverArea(){
        Map<String,Object> map = new HashMap<>();
        map.put("game",HYData.getInstance().getHYCommon().getGame());
        map.putAll(HYUtils.getInstance().getSdkParams(HYSdkApplication.getContext()));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(HYSdkApplication.getContext()));
        map.putAll(HYUtils.getInstance().getPackageParams(HYSdkApplication.getContext()));
        String url = HYData.getInstance().getHYCommon().getServerUrl()+"/v1/AppServer/Area";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if( json.getInt("code") != 1){
                        // getString throws when "msg" is missing, so the catch sends
                        // SERVERAREA_FAIL with the exception message instead.
                        HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SERVERAREA_FAIL,  json.getString("msg"));
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("d");
                    String channel = jsonObject.getString("channel");
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SERVERAREA_SUCCESS,channel);
                }catch (Exception e){
                    e.printStackTrace();
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SERVERAREA_FAIL, e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SERVERAREA_FAIL, error);
            }
        });
    }

    /**
     * innerCallBack gets the code with "msg" as the payload; the code is 1 on success. Parse and
     * transport errors call back with -1 and their message.
     */
    public void googleWebToken(String state,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("game",HYData.getInstance().getHYCommon().getGame());
        map.putAll(HYUtils.getInstance().getSdkParams(HYSdkApplication.getContext()));
        map.putAll(HYUtils.getInstance().getDeviceInfoParams(HYSdkApplication.getContext()));
        map.putAll(HYUtils.getInstance().getPackageParams(HYSdkApplication.getContext()));
        map.put("state",state);
        String url = HYData.getInstance().getHYCommon().getServerUrl()+"/v1/FbChange/getFbCode";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                HYUtils.getInstance().hyLog(response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code=json.getInt("code");
                    if( code != 1){
                        // optString gives an empty string when "msg" is missing on a failure,
                        // while the success branch below uses getString, which throws in that case
                        // and so leads to -1.
                        innerCallBack.callback(code,json.optString("msg"));
                        return;
                    }

                    innerCallBack.callback(code,json.getString("msg"));
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(-1,e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
                innerCallBack.callback(-1,error);
            }
        });
    }

    /**
     * Exchanges an OAuth authorization code, with its PKCE verifier, at Google's token endpoint.
     * Success calls back with code 1 and the id_token. A missing id_token or a transport error
     * calls back with -1 and its message.
     */
    public void googleAuthorizationToken(String code,String client_id,String client_secret,String redirect_uri,String code_verifier,HYSdkInnerCallBack innerCallBack){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        map.put("client_id",client_id);
        map.put("client_secret",client_secret);
        map.put("redirect_uri",redirect_uri);
        map.put("grant_type","authorization_code");
        map.put("code_verifier",code_verifier);
        // Posts directly to the fixed public token endpoint rather than the SDK server, so none of
        // the common SDK, device or package parameters are added.
        String url = "https://oauth2.googleapis.com/token";
        HttpRequestImpl.getInstance().post(url, map, new IHttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                // the token response holds OAuth tokens, so it is not logged
                try {
                    JSONObject json = new JSONObject(response);
                    String idToken=json.getString("id_token");
                    innerCallBack.callback(1,idToken);
                }catch (Exception e){
                    e.printStackTrace();
                    innerCallBack.callback(-1,e.getMessage());
                }
            }
            @Override
            public void onError(String error) {
                HYUtils.getInstance().hyLog(error);
                innerCallBack.callback(-1,error);
            }
        });
    }
    /**
     * Drops the stored login completion, so PostLoginRunnable does nothing until the next
     * successful login reply; a completion already posted to the handler still runs.
     */
    public void ClearRunnable(){
        mLoginRunnable=null;
    }

    /**
     * Holder class: its static field is initialized when getInstance first touches it, which gives
     * lazy creation without explicit locking.
     */
    private static class Create {
        static HYInterface INSTANCE = new HYInterface();
    }
}
