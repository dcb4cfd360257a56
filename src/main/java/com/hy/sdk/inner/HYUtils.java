/*
 * Process-wide helper, reached through getInstance, that keeps much of the SDK's local state in
 * the shared preferences of HYData's common object. That state covers login records, the last
 * successful login, purchase query ids, pre-order status and a generated temporary uid; the
 * current login result and device ids sit in public fields. It also builds request data:
 * getSdkParams, getDeviceInfoParams and getPackageParams assemble parameter maps, getParamsSign
 * signs a map with MD5, and mapToUrl encodes a map as a query string. Logging, toasts, network
 * checks and opening a browser round it out. Most methods need HYData's common object or
 * HYSdkApplication's context to be ready before they are called.
 */
package com.hy.sdk.inner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.bean.HYLoginResult;
import com.hy.sdk.utils.HYSdkConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYUtils {

    /**
     * Base log tag. hyLog(method, log) appends the method name to it, so "Pay" gives the tag
     * "HYSdkPay".
     */
    private String TAG = "HYSdk";

    public static HYUtils getInstance() {
        return HYUtils.Create.INSTANCE;
    }
    /**
     * Holder class: INSTANCE is created the first time getInstance touches it.
     */
    private static class Create {
        static HYUtils INSTANCE = new HYUtils();
    }

    /**
     * In-memory debug-log switch. It starts false, and showDebugLog may turn it on from
     * preferences.
     */
    private boolean isShowLog = false;

    /**
     * Cached current login. updateLoginInfo and getLoginLastSucInfo set the parsed object together
     * with its JSON.
     */
    public HYLoginResult hyLoginResult;
    public String hyLoginResultJson;
    public static final String INIT_PARAM_KEY = "INIT_PARAM_KEY";
    /**
     * Public fields written directly. In this class only getAndroidId fills android_id; adid, fbid
     * and gameVersion are never assigned here. getDeviceInfoParams reads the raw fields, not
     * getAndroidId.
     */
    public String android_id = "";
    public String adid = "";
    public String fbid = "";
    public String gameVersion = "";
    public String request_token = "";
    public String auth_token = "";
    public boolean isOpenQuickLogin = false;
    public boolean isOpenLogReport = true;

    /**
     * Persists the choice so that showDebugLog can pick it up again in a later process.
     */
    public void setShowLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putBoolean("isShowLog", this.isShowLog).apply();
    }
    /**
     * Preferences are read only while the flag is off, so once it reads true it is not re-read
     * until setShowLog changes it. Any exception, such as the common object not being ready yet,
     * leaves logging off.
     */
    public boolean showDebugLog(){
        if (!isShowLog) {
            try {
                isShowLog = HYData.getInstance().getHYCommon().getSharedPreferences().getBoolean("isShowLog", false);
            } catch (Exception ignored) {}
        }
        return isShowLog;
    }

    public void saveData(String key, String data) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString(key, data).apply();
    }

    /**
     * Returns "" when the key was never saved.
     */
    public String getData(String key) {
        return HYData.getInstance().getHYCommon().getSharedPreferences().getString(key, "");
    }

    /**
     * Reads ANDROID_ID once and caches it in android_id. After a failed read the stack trace is
     * printed and the cached value is returned unchanged.
     */
    private String getAndroidId() {
        if (android_id.isEmpty()) {
            try {
                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(
                        HYSdkApplication.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                android_id = androidId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return android_id;
    }

    /**
     * Stores the whole init configuration as one JSON string, which getInitParam parses on every
     * call.
     */
    public void saveInitParams(String data) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString(INIT_PARAM_KEY, data).apply();
    }

    /**
     * Returns null for a null or empty key, when nothing is saved, or when the saved text is not
     * valid JSON. A key missing from valid JSON gives "" from optString.
     */
    public String getInitParam(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        String initData = HYData.getInstance().getHYCommon().getSharedPreferences().getString(INIT_PARAM_KEY, "");
        if (initData.isEmpty()) return null;
        try {
            JSONObject jsonObject = new JSONObject(initData);
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records last_login_type twice: as its own preference and again inside all_login_info.
     * all_login_info is one JSON object whose key is the account from loginResult's D and whose
     * value is loginData as given, so saving the same account again overwrites its entry. Any
     * exception in the try block, such as a null loginResult, is printed and leaves all_login_info
     * unchanged. The separate last_login_type preference has already been written by then.
     */
    public void saveLoginInfo(String loginType, String loginData, HYLoginResult loginResult) {
        // Record the most recently logged in type
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("last_login_type", loginType).apply();
        String allJson = HYData.getInstance().getHYCommon().getSharedPreferences().getString("all_login_info", "");
        try {
            JSONObject allData;
            if (allJson.isEmpty()) {
                allData = new JSONObject();
            } else {
                allData = new JSONObject(allJson);
            }

            // Save account record and type information
            allData.put(loginResult.getD().getAccount(), loginData);
            allData.put("last_login_type", loginType);
            HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("all_login_info", allData.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAllLoginInfo() {
        return HYData.getInstance().getHYCommon().getSharedPreferences().getString("all_login_info", "");
    }

    /**
     * Stores the raw JSON, parses it with Gson into hyLoginResult and sets already_login to true,
     * keeping the field, the stored JSON and the flag in agreement.
     */
    public void updateLoginInfo(String hyLoginResultJson) {
        this.hyLoginResultJson = hyLoginResultJson;
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("login_suc_info", this.hyLoginResultJson).apply();
        hyLoginResult = new Gson().fromJson(hyLoginResultJson, HYLoginResult.class);
        updateAlreadyLogin(true);
    }

    /**
     * Re-reads login_suc_info from preferences on every call and refreshes the cached fields.
     * Returns null when nothing was saved and never changes already_login.
     */
    public HYLoginResult getLoginLastSucInfo() {
        hyLoginResultJson = HYData.getInstance().getHYCommon().getSharedPreferences().getString("login_suc_info", "");
        if (!hyLoginResultJson.isEmpty()) {
            hyLoginResult = new Gson().fromJson(hyLoginResultJson, HYLoginResult.class);
            return hyLoginResult;
        } else {
            return null;
        }
    }

    /**
     * Removes only login_suc_info. already_login, all_login_info and the cached fields stay as
     * they are.
     */
    public void removeLastLoginInfo() {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().remove("login_suc_info").apply();
    }

    /**
     * Writes the query id under the product id itself as the key, and also as default_query_id,
     * which always holds the most recent one.
     */
    public void saveLastQueryIdByProductId(String productID, String query_id) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString(productID, query_id).apply();
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("default_query_id", query_id).apply();
    }

    /**
     * Falls back to the most recent id saved for any product. Example: product A saved with q1,
     * then B saved with q2. Asking for A gives q1, while asking for an unsaved C gives q2. It
     * returns "" only when nothing was ever saved.
     */
    public String getLastQueryIdByProductId(String productID) {
        String lastQueryID = HYData.getInstance().getHYCommon().getSharedPreferences().getString(productID, "");
        if (lastQueryID.isEmpty()) {
            lastQueryID = HYData.getInstance().getHYCommon().getSharedPreferences().getString("default_query_id", "");
        }
        return lastQueryID;
    }

    /**
     * Defaults to false when never written.
     */
    public boolean getAlreadyLogin() {
        return HYData.getInstance().getHYCommon().getSharedPreferences().getBoolean("already_login", false);
    }

    public void updateAlreadyLogin(boolean alreadyLogin) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putBoolean("already_login", alreadyLogin).apply();
    }

    // Record the current pre order status
    public void savePreStatus(String preStatus) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("Pre_Status", preStatus).apply();
    }

    // Obtain the current pre order status
    public String getPreStatus(){
        // Returns "0" when no status was saved.
        return HYData.getInstance().getHYCommon().getSharedPreferences().getString("Pre_Status", "0");
    }

    // Record the current pre order time
    public void savePreorderDate(String preorderDate) {
        HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("preorder_date", preorderDate).apply();
    }

    // Obtain the current pre order time
    public String getPreorderDate() {
        // Returns "0" when no date was saved.
        return HYData.getInstance().getHYCommon().getSharedPreferences().getString("preorder_date", "0");
    }

    /**
     * Toast display
     * @param mActivity current activity
     * @param msg The information to be displayed
     */
    public void showToast(Activity mActivity, String msg){
        // Running on main thread
        mActivity.runOnUiThread(() -> {
            // Posted through runOnUiThread, so callers on any thread can use showToast.
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Log output
     * @param log log content
     */
    public void hyLog(String log) {
        if (showDebugLog()) {
            Log.i(TAG, log);
        }
    }
    public void hyLog(String method, String log) {
        if (showDebugLog()) {
            Log.i(TAG + method, log);
        }
    }
    /**
     * Always logged, unlike hyLog, whatever the debug switch says.
     */
    public void hyLogError(String log) {
        Log.e(TAG, log);
    }

    public String getLandscapeOrientation(Context context) {
        // The value is the Configuration orientation constant as text, for example "1" for
        // portrait and "2" for landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        return String.valueOf(orientation);
    }

    /**
     * Calculate request sign
     * @param params Parameters required for request signing  !!!!not include sign param !!!!
     * @param secretKey game secret key
     * @return md5 string after sign verification
     */
    public String getParamsSign(Map<String, Object> params, String secretKey) {
        // Entries are sorted by key so the sign does not depend on map order. They are joined as
        // key=value with "&", and the secret is appended with no separator before hashing.
        // Example: {b=2, a=1} with secret "k" hashes "a=1&b=2k". Values go in through their string
        // form, not URL-encoded.
        List<Map.Entry<String, Object>> list = new ArrayList<>(params.entrySet());
        list.sort(Map.Entry.comparingByKey());
        StringBuilder signParamsBuilder = new StringBuilder();

        for (Map.Entry<String, Object> entry : list) {
            if (signParamsBuilder.length() > 0) {
                signParamsBuilder.append("&");
            }
            signParamsBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        signParamsBuilder.append(secretKey);
        return getMD5Hex(signParamsBuilder.toString());
    }
    /**
     * Result is the lowercase hex MD5 of the UTF-8 bytes, 32 characters long. It is null only if
     * MD5 is unavailable.
     */
    public String getMD5Hex(String signParams) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(signParams.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            HYUtils.getInstance().hyLogError("NoSuchAlgorithmException caught!");
            e.printStackTrace();
            return null;
        }
        byte[] resultByteArray = messageDigest.digest();
        return getBase16String(resultByteArray);
    }
    // Converts byte array to string
    private String getBase16String(byte[] byteArray) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : byteArray) {
            // Masking makes the byte unsigned, so -1 becomes 255 and prints as "ff". A single hex
            // digit such as "a" for 10 is padded to "0a", so every byte takes exactly two
            // characters.
            int number = (b & 0xff);
            String ret = Integer.toHexString(number);
            if (ret.length() == 1) {
                buffer.append("0").append(Integer.toHexString(number));
            } else {
                buffer.append(Integer.toHexString(number));
            }
        }
        return buffer.toString();
    }

    // get phone current language
    private String getCurrentLocalLanguage(Context context) {
        // Language code of the first locale in the configuration, for example "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
    public String getLocalLanguage(Context context) {
        return getCurrentLocalLanguage(context);
    }
    public void updateLocalLanguage(Context context, String language) {
        // Writes to a separate preference file named "hy", not the shared preferences that the
        // other methods here use.
        SharedPreferences pref = context.getSharedPreferences("hy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("language", language);
        editor.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            int networkType = activeNetwork.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // 获取详细的网络类型
                int subType = activeNetwork.getSubtype();
                // Mobile sub-types other than LTE and NR, such as 3G ones, are reported as "Mobile
                // Network".
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR: // 5G
                        return "5G";
                    default:
                        return "Mobile Network";
                }
            }
        }
        return "No Network Connection";
    }

    @SuppressLint("HardwareIds")
    public String getTempUid() {
        // Generated once and cached under temp_uid, so later calls return the same value even if
        // the device ids change. Sources are tried in order: MD5 of ANDROID_ID, then MD5 of adid,
        // then MD5 of the generateDeviceId string.
        String tempUid = HYData.getInstance().getHYCommon().getSharedPreferences().getString("temp_uid", "");
        if (tempUid.isEmpty()) {
            // An empty id is passed over: its hash is never empty, so the next source would not run.
            tempUid = getAndroidId().isEmpty() ? "" : getMD5Hex(getAndroidId());
            if (tempUid.isEmpty()) {
                tempUid = adid.isEmpty() ? "" : getMD5Hex(adid);
            }
            if (tempUid.isEmpty()) {
                tempUid = getMD5Hex(generateDeviceId(HYSdkApplication.getContext()));
            }
            HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString("temp_uid", tempUid).apply();
        }
        return tempUid;
    }

    public static String generateDeviceId(Context context) {
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins ANDROID_ID and the build fields with no separator between them.
        return androidId +
                Build.MODEL +
                Build.BRAND +
                Build.HARDWARE +
                Build.MANUFACTURER;
    }

    public String getDeviceType(Context context) {
        // check device type (phone or pad)
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            // Implement logic based on different screen layout sizes
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // Large and extra large screens are usually tablet devices
                return "pad";
            default:
                return "phone";
        }
    }

    public Map<String, String> getDeviceInfoParams(Context ctx) {
        Map<String, String> result = new HashMap<>();

        result.put("android_id", android_id);
        result.put("adid", adid);
        result.put("fbid", fbid);

        result.put("brand", Build.BRAND);
        result.put("system", "android" + Build.VERSION.RELEASE);
        result.put("model", android.os.Build.MODEL);

        // The AppsFlyer id is fetched for this context on each call. The other ids come from the
        // fields as they stand at the time.
        result.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(ctx));
        return result;
    }

    public Map<String, String> getSdkParams(Context ctx) {
        Map<String, String> result = new HashMap<>();

        result.put("game", HYData.getInstance().getHYCommon().getGame());
        result.put("platform", "android");
        // ts is the current time in milliseconds, so each call yields a different map. Also,
        // tmp_uid may trigger the one-time uid generation.
        result.put("ts", String.valueOf(System.currentTimeMillis()));
        result.put("device_type", getDeviceType(ctx));
        result.put("language", getLocalLanguage(ctx).toLowerCase());
        result.put("sub_chl", HYSdkConfig.getConfigByKey("sub_chl"));
        result.put("channel", HYSdkConfig.getConfigByKey("channel"));
        result.put("sdk_version", HYVersion.VERSION);
        result.put("tmp_uid", getTempUid());
        result.put("source_id", HYSdkConfig.getConfigByKey("source_id"));
        result.put("orientation", getLandscapeOrientation(ctx));
        return result;
    }

    public Map<String, String> getPackageParams(Context ctx) {
        Map<String, String> result = new HashMap<>();
        result.put("package_name", ctx.getPackageName());

        String versionName;
        try {
            // If the package lookup throws, the map holds only package_name and game_version is
            // also left out.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            result.put("version_name", versionName);
            result.put("version_code", String.valueOf(versionCode));
            result.put("game_version", gameVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String mapToUrl(Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder();

        // Keys and values are URL-encoded as UTF-8 and joined with "&". The order follows the
        // map's iteration order, unlike the sorted order that getParamsSign uses.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                if (urlBuilder.length() > 0) {
                    urlBuilder.append("&");
                }
                urlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return urlBuilder.toString();
    }

    public static void InvokeClass(String className) {
        try {
            // Class.forName loads and initialises the class, which runs its static initialisers. A
            // missing class is logged and not rethrown.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("HYSDK", "No class found: " + className);
        }
    }

    public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // This is a shallow copy: nested JSONObject and JSONArray values are kept as they are.
            // An explicit JSON null comes back from opt as JSONObject.NULL, not null, so it is
            // kept as well.
            Object value = jsonObject.opt(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public void openBrowser(String url) {
        if (url == null || url.isEmpty()) {
            HYUtils.getInstance().hyLogError("URL is empty or null");
            return;
        }

        Context context = HYSdkApplication.getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is needed because the intent is started from the application context rather
            // than an Activity. resolveActivity checks first that some app can handle the URL; if
            // none can, or starting fails, the user sees a short toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                HYUtils.getInstance().hyLogError("No browser app found to handle URL");
                Toast.makeText(HYSdkApplication.getContext(), "No browser app found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            HYUtils.getInstance().hyLogError("Failed to open browser: " + e.getMessage());
            Toast.makeText(HYSdkApplication.getContext(), "Failed to open browser", Toast.LENGTH_SHORT).show();
        }
    }
}
