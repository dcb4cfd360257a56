/*
 * Singleton that routes game login, registration, binding and account queries to HYInterface and
 * to pluggable ILoginModule providers. Each request stores its LoginCallback in callbackMap under
 * an HYLoginType. The async reply looks it up by that type, reports success with null or the
 * result text as an error, and removes it. Google, Facebook, Huawei and VK run in two stages:
 * googleLogin and its peers set ThirdTypeLoginAction and start the module. The provider's result
 * then returns through the inner callback registered in the constructor, which picks login or bind
 * from that action. Feature switches come from HYUtils init params.
 */
package com.hy.sdk.core.login;

import android.util.Log;

import com.google.gson.Gson;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.bean.HYLoginResult;
import com.hy.sdk.core.interf.ILoginModule;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Holds one pending callback per login type, so a new request of the same type replaces the
     * earlier callback and only the latest caller is answered. EMAIL is shared by email login,
     * registration and email binding, so those three cannot be pending at the same time.
     */
    private final ConcurrentHashMap<HYLoginType, LoginCallback> callbackMap;
    /**
     * Provider modules registered through addLoginMethod; a type's presence here is required,
     * together with the server flag, by isOpenGoogle and the other open checks.
     */
    private final Map<HYLoginType, ILoginModule> loginModuleDictionary;

    private static final int DEFAULT_INTERVAL = 500; // 0.5 seconds
    /**
     * Static and shared by every throttled request, so an accepted guest login also blocks an
     * email login or a provider login within the next 500 ms.
     */
    private static long lastClickTime = 0;
    //第三方登录动作（如 "bind"）
    private String ThirdTypeLoginAction;
    public boolean isShowingVietnam18VerifyPage = false;

    public void clearLoginLogic() {
        HYInterface.getInstance().ClearRunnable();
    }

    public void RunLoginLogic() {
        HYInterface.getInstance().PostLoginRunnable();

    }

    public String getDeleteAccountUrl() {
        return HYUtils.getInstance().getInitParam("unsubscribe_link");
    }

    /**
     * True only for the exact string "1"; a missing or different value gives false.
     */
    public boolean isShowOegLogo() {
        String isShow = HYUtils.getInstance().getInitParam("is_show_oeg_logo");
        return "1".equals(isShow);
    }

    /**
     * Runs once, when the class loads and the eager instance is built. It registers the inner
     * callback with HYData, so provider results reported through that callback land in the switch
     * below.
     */
    private LoginManager() {
        Log.e("HYSDK", "LoginManager");
        callbackMap = new ConcurrentHashMap<>();
        loginModuleDictionary = new HashMap<>();

        ///设置第三方登录返回的数据处理
        HYData.getInstance().setSdkInnerCallBack((code, result) -> {
            switch (code) {
                case HYSdkInnerCallBack.INNER_GOOGLE_LOGIN_SUC_CALLBACK:
                    JSONObject googleJson;
                    try {
                        googleJson = new JSONObject(result.toString());
                        HYUtils.getInstance().hyLog("page received google login:" + result.toString());

                        // Only the exact string "bind" selects binding; null or any other action
                        // goes to the normal login path.
                        if (Objects.equals(ThirdTypeLoginAction, "bind")) {
                            bindWithGoogle(googleJson);
                        } else {
                            loginWithGoogle(googleJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_SUC_CALLBACK:
                    //解析 帐号
                    JSONObject facebookJson;
                    try {
                        facebookJson = new JSONObject(result.toString());
                        HYUtils.getInstance().hyLog("page received facebook login:" + result.toString());
                        if (Objects.equals(ThirdTypeLoginAction, "bind")) {
                            bindWithFacebook(facebookJson);
                        } else {
                            loginWithFacebook(facebookJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure cases hand the result text to the waiting callback but, unlike the
                // success path, leave it in callbackMap.
                case HYSdkInnerCallBack.INNER_GOOGLE_LOGIN_FAIL_CALLBACK:
                    //google error
                    try {
                        HYUtils.getInstance().hyLog("page received google login:" + String.valueOf(result));

                        LoginCallback googleCallback = callbackMap.get(HYLoginType.GOOGLE);
                        if (googleCallback != null) {
                            googleCallback.onError(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_FAIL_CALLBACK:
                    //facebook error
                    try {
                        HYUtils.getInstance().hyLog("page received facebook login:" + String.valueOf(result));

                        LoginCallback facebookCallback = callbackMap.get(HYLoginType.FACEBOOK);
                        if (facebookCallback != null) {
                            facebookCallback.onError(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_HUAWEI_LOGIN_SUC_CALLBACK:
                    //huawei login
                    try {
                        JSONObject huaweiJson = new JSONObject(result.toString());
                        if (Objects.equals(ThirdTypeLoginAction, "bind")) {
                            bindWithHuawei(huaweiJson);
                        } else {
                            loginWithHuawei(huaweiJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_HUAWEI_LOGIN_FAIL_CALLBACK:
                    //huawei登录失败
                    try {
                        LoginCallback huaweiCallback = callbackMap.get(HYLoginType.HUAWEI);
                        if (huaweiCallback != null) {
                            huaweiCallback.onError(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_VK_LOGIN_SUC_CALLBACK:
                    //VK login
                    try {
                        JSONObject vkJson = new JSONObject(result.toString());
                        if (Objects.equals(ThirdTypeLoginAction, "bind")) {
                            bindWithVK(vkJson);
                        } else {
                            loginWithVK(vkJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSdkInnerCallBack.INNER_VK_LOGIN_FAIL_CALLBACK:
                    //VK login failed
                    try {
                        LoginCallback vkCallback = callbackMap.get(HYLoginType.VK);
                        if (vkCallback != null) {
                            vkCallback.onError(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });

    }

    /**
     * Call after addLoginMethod has registered the modules; a module added later is not
     * initialized by this call. HashMap iteration gives no fixed order among providers.
     */
    public void init() {
        for (HYLoginType type : loginModuleDictionary.keySet()) {
            loginModuleDictionary.get(type).init();
        }
    }

    public interface LoginCallback {
        void onSuccess(Object result);

        void onError(String error);
    }

    /**
     * A null callback is ignored, leaving any callback already stored for that type in place.
     */
    public void addCallback(HYLoginType loginType, LoginCallback callback) {
        if (callback != null) {
            callbackMap.put(loginType, callback);
        }
    }

    public void removeCallback(HYLoginType loginType) {
        callbackMap.remove(loginType);
    }

    public void clearAllCallbacks() {
        callbackMap.clear();
    }


    public boolean isDeleteBtnVisible() {
        String isOpenDelete = HYUtils.getInstance().getInitParam("isOpenDelete");
        return Objects.equals(isOpenDelete, "1");
    }

    /**
     * Unlike the other flags, this one is true when the param equals "0".
     */
    public boolean isOpenPioneerTesting() {
        String isOpenPioneerTesting = HYUtils.getInstance().getInitParam("is_open_PioneerTesting");
        return Objects.equals(isOpenPioneerTesting, "0");
    }

    /**
     * Both conditions must hold: the init param equals "1" and a FACEBOOK module was registered.
     * The Google, Huawei and VK checks below follow the same rule with their own keys.
     */
    public boolean isOpenFacebook(){
        String open_facebook_login = HYUtils.getInstance().getInitParam("open_facebook_login");
        return Objects.equals(open_facebook_login,"1") && loginModuleDictionary.containsKey(HYLoginType.FACEBOOK);
    }

    public boolean isOpenGoogle(){
        String google_login_open = HYUtils.getInstance().getInitParam("google_login_open");
        return Objects.equals(google_login_open,"1") && loginModuleDictionary.containsKey(HYLoginType.GOOGLE);
    }

    public boolean isOpenHuawei() {
        String huawei_login_open = HYUtils.getInstance().getInitParam("open_huawei_login");
        return Objects.equals(huawei_login_open,"1") && loginModuleDictionary.containsKey(HYLoginType.HUAWEI);
    }

    public boolean isOpenVK() {
        String vk_login_open = HYUtils.getInstance().getInitParam("open_vk_login");
        return Objects.equals(vk_login_open,"1") && loginModuleDictionary.containsKey(HYLoginType.VK);
    }


    /**
     * Not throttled, unlike the other requests. Success passes null; failure passes the result as
     * text, where a null result becomes the string "null".
     */
    public void QuickLogin(String token, String qksource, LoginCallback callback) {
        // 将回调添加到 map 中
        this.addCallback(HYLoginType.QuickLogin, callback);

        HYInterface.getInstance().quickLogin(HYSdkApplication.getContext(), token, qksource, (int code, Object result) -> {
            // 输出日志
            HYUtils.getInstance().hyLog("游戏收到回调:" + " code:" + code + "result:" + result);

            // 获取对应的回调对象
            LoginCallback loginCallback = callbackMap.get(HYLoginType.QuickLogin);
            if (loginCallback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    loginCallback.onSuccess(null);
                } else {
                    loginCallback.onError("" + result);
                }
                // 清除当前回调
                this.removeCallback(HYLoginType.QuickLogin);
            }
        });
    }

    /**
     * Dropped silently when within 500 ms of the last accepted request; the callback is then
     * neither stored nor called.
     */
    public void guestLogin(boolean isAutoLogin, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Guest login is too fast");
            return;
        }
        this.addCallback(HYLoginType.GUEST, callback);
        HYInterface.getInstance().guestLogin(HYSdkApplication.getContext(), isAutoLogin, (int code, Object result) -> {
            HYUtils.getInstance().hyLog("guest login " + "游戏收到回调:" + " code:" + code + "result:" + result);
            LoginCallback loginCallback = this.callbackMap.get(HYLoginType.GUEST);
            if (loginCallback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    loginCallback.onSuccess(null);
                } else {
                    loginCallback.onError("" + result);
                }
                removeCallback(HYLoginType.GUEST);
            }
        });
    }

    public void resetPwdRequest(String email, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Reset password is too fast");
            return;
        }
        this.addCallback(HYLoginType.RESET_PWD, callback);
        HYInterface.getInstance().resetPwdRequest(HYSdkApplication.getContext(), email, (int code, Object result) -> {
            LoginCallback loginCallback = this.callbackMap.get(HYLoginType.RESET_PWD);
            if (loginCallback != null) {
                // Only the two reset codes notify the caller; any other code still removes the
                // callback without calling it.
                if (code == HYSdkInnerCallBack.SEND_RESET_PWD_SUC) {
                    loginCallback.onSuccess(null);
                } else if (code == HYSdkInnerCallBack.SEND_RESET_PWD_FAIL) {
                    loginCallback.onError("" + result);
                }
                removeCallback(HYLoginType.RESET_PWD);
            }
        });
    }

    public void loginWithEmail(String email, String password, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Email login is too fast");
            return;
        }
        this.addCallback(HYLoginType.EMAIL, callback);
        // The flag 0 marks a sign-in; registerLogin sends 1 through the same call and the same
        // EMAIL slot.
        HYInterface.getInstance().emailLogin(HYSdkApplication.getContext(), email, password, 0, (int code, Object result) -> {

            LoginCallback loginCallback = this.callbackMap.get(HYLoginType.EMAIL);
            if (loginCallback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    loginCallback.onSuccess(null);
                } else {
                    loginCallback.onError("" + result);
                }
                removeCallback(HYLoginType.EMAIL);
            }
        });
    }

    public HYLoginResult getLastLoginInfo() {
        return HYUtils.getInstance().getLoginLastSucInfo();
    }

    /**
     * Reads the stored JSON object whose keys, other than "last_login_type", each hold one account
     * as a JSON string. Example: {"last_login_type":x, "a":"{...}", "b":"{...}"} yields two
     * HYLoginResult entries. Returns null, not an empty list, when the stored text is not valid
     * JSON.
     */
    public List<HYLoginResult> getAllLoginInfo() {
        String jsonStr = HYUtils.getInstance().getAllLoginInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            List<HYLoginResult> userDataList = new ArrayList<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!Objects.equals(key, "last_login_type")) {
                    String userData = jsonObject.getString(key);
                    userDataList.add(new Gson().fromJson(userData, HYLoginResult.class));
                }
            }
            return userDataList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binding is offered only when a last login exists and its account type is 0; any other type,
     * or no saved login, gives false.
     */
    public boolean canBind() {
        if (getLastLoginInfo() != null && getLastLoginInfo().getD().getAccountType() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same flow and callback slot as loginWithEmail, but sends flag 1 to emailLogin.
     */
    public void registerLogin(String email, String password, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Email register is too fast");
            return;
        }
        this.addCallback(HYLoginType.EMAIL, callback);
        HYInterface.getInstance().emailLogin(HYSdkApplication.getContext(), email, password, 1, (int code, Object result) -> {
            LoginCallback loginCallback = this.callbackMap.get(HYLoginType.EMAIL);
            if (loginCallback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    loginCallback.onSuccess(null);
                } else {
                    loginCallback.onError("" + result);
                }
                removeCallback(HYLoginType.EMAIL);
            }
        });
    }

    /**
     * Reached from the inner callback with the provider's JSON. Each field is forwarded as a
     * request parameter, plus "action" from ThirdTypeLoginAction. The reply answers and clears the
     * FACEBOOK callback stored by facebookLogin.
     */
    public void loginWithFacebook(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        HYInterface.getInstance().thirdLogin(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.FACEBOOK);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.FACEBOOK);
            }
        });
    }

    /**
     * Same as loginWithFacebook, but the reply answers the GOOGLE callback stored by googleLogin.
     */
    public void loginWithGoogle(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        HYInterface.getInstance().thirdLogin(HYSdkApplication.getContext(), params, (int code, Object res) -> {

            LoginCallback callback = this.callbackMap.get(HYLoginType.GOOGLE);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.GOOGLE);
            }
        });
    }

    /**
     * Same as loginWithFacebook, but answers the HUAWEI callback stored by huaweiLogin.
     */
    private void loginWithHuawei(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        HYInterface.getInstance().thirdLogin(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.HUAWEI);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.HUAWEI);
            }
        });
    }

    /**
     * Bind variant: adds bindType "huawei" and calls thirdBind instead of thirdLogin. The reply
     * still uses LOGIN_SUC as its success code and answers the HUAWEI slot.
     */
    private void bindWithHuawei(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        params.put("bindType", "huawei");
        HYInterface.getInstance().thirdBind(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.HUAWEI);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.HUAWEI);
            }
        });
    }

    /**
     * Same as loginWithFacebook, but answers the VK callback stored by VkLogin.
     */
    private void loginWithVK(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        HYInterface.getInstance().thirdLogin(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.VK);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.VK);
            }
        });
    }

    /**
     * Bind variant for VK: adds bindType "vk" and calls thirdBind; the reply answers the VK slot.
     */
    private void bindWithVK(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        params.put("bindType", "vk");
        HYInterface.getInstance().thirdBind(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.VK);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.VK);
            }
        });
    }

    /**
     * Builds the bind parameters itself, with action fixed to "bind", so it does not read
     * ThirdTypeLoginAction. It needs no provider module because the email and password travel
     * directly in the request.
     */
    public void bindEmail(String email, String password, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Email bind is too fast");
            return;
        }
        addCallback(HYLoginType.EMAIL, callback);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "bind");
        params.put("bindType", "email");
        params.put("email", email);
        params.put("password", password);
        HYInterface.getInstance().thirdBind(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback loginCallback = callbackMap.get(HYLoginType.EMAIL);
            if (loginCallback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    loginCallback.onSuccess(null);
                } else {
                    loginCallback.onError("" + res);
                }
                removeCallback(HYLoginType.EMAIL);
            }
        });
    }

    /**
     * Bind variant for Facebook: adds bindType "facebook" and calls thirdBind; the reply answers
     * the FACEBOOK slot.
     */
    public void bindWithFacebook(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        params.put("bindType", "facebook");
        HYInterface.getInstance().thirdBind(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.FACEBOOK);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.FACEBOOK);
            }
        });
    }

    /**
     * Bind variant for Google: adds bindType "google" and calls thirdBind; the reply answers the
     * GOOGLE slot.
     */
    public void bindWithGoogle(JSONObject result) {
        Map<String, Object> params = HYUtils.jsonToMap(result);
        params.put("action", ThirdTypeLoginAction);
        params.put("bindType", "google");
        HYInterface.getInstance().thirdBind(HYSdkApplication.getContext(), params, (int code, Object res) -> {
            LoginCallback callback = this.callbackMap.get(HYLoginType.GOOGLE);
            if (callback != null) {
                if (code == HYSdkInnerCallBack.LOGIN_SUC) {
                    callback.onSuccess(null);
                } else {
                    callback.onError("" + res);
                }
                removeCallback(HYLoginType.GOOGLE);
            }
        });
    }

    /**
     * The only provider entry that checks for a registered module first. Without one, it reports
     * "No Huawei" straight to the given callback, which is then not stored. action must not be
     * null, since equals is called on it.
     */
    public void huaweiLogin(String action, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Huawei login is too fast");
            return;
        }
        if (this.loginModuleDictionary.get(HYLoginType.HUAWEI) == null) {
            callback.onError("No Huawei");
            return;
        }

        // Set before the module starts so the inner callback, which runs when the provider
        // answers, knows whether to bind or log in. It is one field for all providers, so the most
        // recent call decides.
        ThirdTypeLoginAction = action;
        this.addCallback(HYLoginType.HUAWEI, callback);

        // For binding, the provider is signed out first so the login that follows begins from a
        // signed-out provider state.
        if (action.equals("bind")) {
            this.loginModuleDictionary.get(HYLoginType.HUAWEI).logout();
        }

        HYUtils.getInstance().hyLog("huawei login");
        loginModuleDictionary.get(HYLoginType.HUAWEI).login(HYSdkApplication.getCurrentActivity());
    }

    /**
     * Same two-stage flow as huaweiLogin: store the callback, start the module, and receive the
     * result later through the inner callback set up in the constructor.
     */
    public void facebookLogin(String action, LoginCallback callback) {
        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Facebook login is too fast");
            return;
        }
        ThirdTypeLoginAction = action;
        this.addCallback(HYLoginType.FACEBOOK, callback);
        if (action.equals("bind")) {
            this.getLoginMethod(HYLoginType.FACEBOOK).logout();
        }
        HYUtils.getInstance().hyLog("facebookLogin");
        getLoginMethod(HYLoginType.FACEBOOK).login(HYSdkApplication.getCurrentActivity());
    }

    /**
     * Same flow as facebookLogin for the GOOGLE module and slot.
     */
    public void googleLogin(String action, LoginCallback callback) {

        if (isFastClick()) {
            HYUtils.getInstance().hyLog("Google login is too fast");
            return;
        }
        ThirdTypeLoginAction = action;
        this.addCallback(HYLoginType.GOOGLE, callback);
        if (action.equals("bind")) {
            this.getLoginMethod(HYLoginType.GOOGLE).logout();
        }
        HYUtils.getInstance().hyLog("googleLogin");
        this.getLoginMethod(HYLoginType.GOOGLE).login(HYSdkApplication.getCurrentActivity());
    }

    /**
     * Throttled like the other provider entries but, unlike them, logs nothing when a call is
     * dropped.
     */
    public void VkLogin(String action, LoginCallback callback) {
        if (isFastClick()) {
            return;
        }
        ThirdTypeLoginAction = action;
        this.addCallback(HYLoginType.VK, callback);
        if (action.equals("bind")) {
            this.getLoginMethod(HYLoginType.VK).logout();
        }
        this.getLoginMethod(HYLoginType.VK).login(HYSdkApplication.getCurrentActivity());
    }

    private boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * lastClickTime moves only on an accepted call, so the window counts from the last accepted
     * request, not from every tap. Example with 500 ms: accepted at 1000, a tap at 1400 is
     * rejected (400 < 500), and a tap at 1600 is accepted (600 >= 500) and becomes the new
     * reference.
     */
    private boolean isFastClick(long interval) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < interval) {
            return true; // 点击太快
        }
        lastClickTime = currentTime;
        return false; // 点击正常
    }

    /**
     * Passes the caller's callback straight to HYInterface; it is neither stored in callbackMap
     * nor throttled.
     */
    public void DeleteAccountRequest(HYSdkInnerCallBack callBack) {
        HYInterface.getInstance().deleteAccountRequest(HYSdkApplication.getContext(), callBack);
    }

    /**
     * Signs out each registered provider module; it does not call HYInterface or clear
     * callbackMap.
     */
    public void logout() {
        if (this.loginModuleDictionary == null) {
            return;
        }
        for (HYLoginType type : this.loginModuleDictionary.keySet()) {
            this.loginModuleDictionary.get(type).logout();
        }
    }

    /**
     * Returns true only when a verify URL is configured, a current login result exists, and the
     * value saved under that account's uid is "" or "0". After saveAccountVerified stores "1" for
     * the uid, this returns false for that account.
     */
    public boolean showVietnam18VerifyDialog() {
        boolean showVerify = false;
        String verifyUrl = this.getVietnam18VerifyUrl();
        if (verifyUrl == null || verifyUrl.isEmpty()) {
            return false;
        }
        if (HYUtils.getInstance().hyLoginResult == null) {
            return false;
        }
        if (Objects.equals(HYUtils.getInstance().getData(HYUtils.getInstance().hyLoginResult.getD().getUid()), "") || Objects.equals(HYUtils.getInstance().getData(HYUtils.getInstance().hyLoginResult.getD().getUid()), "0")) {
            showVerify = true;
        }
        return showVerify;

    }

    /**
     * Stores "1" under the current account's uid, which is what showVietnam18VerifyDialog checks.
     * Does nothing without a current login result.
     */
    public void saveAccountVerified() {
        if (HYUtils.getInstance().hyLoginResult == null) {
            return;
        }
        HYUtils.getInstance().saveData(HYUtils.getInstance().hyLoginResult.getD().getUid(), "1");
    }

    public String getVietnam18VerifyUrl() {
        return HYUtils.getInstance().getInitParam("vietnam18VerifyUrl");
    }

    /**
     * Returns null for a type that has no registered module.
     */
    public ILoginModule getLoginMethod(HYLoginType loginType) {
        if (loginModuleDictionary.containsKey(loginType)) {
            return loginModuleDictionary.get(loginType);
        }
        return null;
    }

    /**
     * A null type or module is ignored; adding the same type again replaces the earlier module.
     */
    public void addLoginMethod(HYLoginType loginType, ILoginModule loginModule) {
        if (loginType == null || loginModule == null) {
            return;
        }
        loginModuleDictionary.put(loginType, loginModule);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Built eagerly when the class loads, which also runs the constructor's HYData registration
     * before any caller uses getInstance.
     */
    private static final LoginManager instance = new LoginManager();
}
