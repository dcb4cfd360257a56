/*
 * Turns HYSdk result codes into named calls into the game. onResult switches on the code,
 * serialises the payload with Gson and passes the method name and JSON to the IGameInvokeHandler.
 * Failures are wrapped in a YqFailBean with code -1. A static remembered uid tells a first login
 * apart from an account switch; LOGOUT_SUCCESS and setUid reset it. Subclasses supply logging
 * through e.
 */
package com.sy.southeast.asia;

import android.text.TextUtils;

import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.bean.HYLoginResult;
import com.sy.gamesdk.basic.GsonUtils;
import com.sy.gamesdk.basic.ISQBusinessCallback;
import com.sy.gamesdk.basic.common.IGameInvokeHandler;
import com.sy.gamesdk.basic.common.model.YqFailBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YqGameCallback implements ISQBusinessCallback {
    /**
     * Static, so one value is shared by all instances. An empty string means no account is
     * remembered.
     */
    private static String _UID = "";

    protected IGameInvokeHandler mIGameInvokeHandler;

    public YqGameCallback(IGameInvokeHandler handler) {
        this.mIGameInvokeHandler = handler;
    }

    /**
     * With a null handler the event is silently dropped.
     */
    public void invokeGameMethod(String method, String value) {
        if (mIGameInvokeHandler != null) {
            mIGameInvokeHandler.invokeGameMethod(method, value);
        }
    }

    /**
     * The payload is serialised to JSON first and stored as a string in the bean. It is therefore
     * JSON-encoded twice when the bean itself is serialised.
     */
    private String createFailBean(Object data) {
        return GsonUtils.toJson(new YqFailBean(-1, GsonUtils.toJson(data)));
    }

    @Override
    public void onResult(int code, Object dataJson) {
        switch (code) {
            case HYSdkCallBack.LOGIN_SUCCESS:
                // Assumes a LOGIN_SUCCESS payload is always an HYLoginResult; any other type
                // throws ClassCastException.
                HYLoginResult hyLoginResult = (HYLoginResult) dataJson;
                String uid = hyLoginResult.getD().getUid();
                // a different uid than the remembered one means the account was switched
                if (!TextUtils.isEmpty(_UID)) {
                    // Trace: with the remembered uid "u1", a login as "u2" sends
                    // CallChangeAccountSuccess and remembers "u2". A repeat login as "u2" sends
                    // nothing to the game and only reassigns the uid.
                    if (!_UID.equals(uid)) {
                        invokeGameMethod("CallChangeAccountSuccess", GsonUtils.toJson(dataJson));
                    }
                    _UID = uid;
                    return;
                } else {
                    // Only reached when no uid is remembered: after construction, login(),
                    // LOGOUT_SUCCESS or setUid("").
                    invokeGameMethod("CallLoginSuccess", GsonUtils.toJson(dataJson));
                    _UID = uid;

                }
                break;
            case HYSdkCallBack.INIT_SUCCESS:
                invokeGameMethod("CallInitSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.INIT_FAIL:
                invokeGameMethod("CallInitFail", createFailBean(dataJson));
                break;
            case HYSdkCallBack.PAY_SUCCESS:
                {
                    // The payment outcomes and the ad-init and ad-load failures are also logged
                    // through e first. A null payload throws NullPointerException at toString,
                    // before anything reaches the game.
                    e("HYSDK", "支付成功：" + dataJson.toString());
                    invokeGameMethod("CallPaySuccess", GsonUtils.toJson(dataJson));
                } break;
            case HYSdkCallBack.PAY_FAIL:
                {
                    e("HYSDK", "支付失败：" + dataJson.toString());
                    invokeGameMethod("CallPayFail", createFailBean(dataJson));
                } break;
            case HYSdkCallBack.PAY_CANCEL:
                {
                    e("HYSDK", "支付取消：" + dataJson.toString());
                    invokeGameMethod("CallPayCancel", GsonUtils.toJson(dataJson));
                } break;
            case HYSdkCallBack.SHOW_AD_SUCCESS:
                invokeGameMethod("CallRewardedAdSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.SHOW_AD_FAIL:
                invokeGameMethod("CallRewardedAdFail", createFailBean(dataJson));
                break;
            // An ad cancel is reported in the fail-bean format (code -1), whereas PAY_CANCEL sends
            // the plain payload JSON.
            case HYSdkCallBack.CANCEL_SHOW_AD:
                invokeGameMethod("CallRewardedAdCancel", createFailBean(dataJson));
                break;
            case HYSdkCallBack.LOGIN_FAIL:
                invokeGameMethod("CallLoginFail", createFailBean(dataJson));
                break;
            case HYSdkCallBack.LOGOUT_SUCCESS:
                // Clearing the uid first makes the next login count as a fresh one.
                _UID = "";
                invokeGameMethod("CallLogoutSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.BIND_SUCCESS:
                invokeGameMethod("CallBindSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.SERVERAREA_SUCCESS:
                invokeGameMethod("CallServerAreaSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.SERVERAREA_FAIL:
                invokeGameMethod("CallServerAreaFail", createFailBean(dataJson));
                break;
            case HYSdkCallBack.INIT_AD_SUCCESS:
                invokeGameMethod("CallInitAdSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.INIT_AD_FAIL:
                {
                    e("HYSDK", "广告初始化失败：" + dataJson.toString());
                    invokeGameMethod("CallInitAdFail", createFailBean(dataJson));
                } break;
            case HYSdkCallBack.LOAD_AD_SUCCESS:
                invokeGameMethod("CallRewardedVideoAdLoad", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.LOAD_AD_FAIL:
                {
                    e("HYSDK", "广告加载失败：" + dataJson.toString());
                    invokeGameMethod("CallRewardedVideoAdError", createFailBean(dataJson));
                } break;
            // Photo-share and invite successes both map to CallShareSuccess; the two matching
            // failure codes below both map to CallShareFail.
            case HYSdkCallBack.FBSHAREPHOTO_SUCCESS:
            case HYSdkCallBack.FBSENDINVITE_SUCCESS:
                invokeGameMethod("CallShareSuccess", GsonUtils.toJson(dataJson));
                break;
            case HYSdkCallBack.FBSHAREPHOTO_FAIL:
                invokeGameMethod("CallShareFail", createFailBean(dataJson));
                break;
            case HYSdkCallBack.FBSENDINVITE_FAIL:
                invokeGameMethod("CallShareFail", createFailBean(dataJson));
                break;
            case HYSdkCallBack.PRE_ORDER: {
                // The payload is forwarded unserialised and must already be a String; any other
                // type throws ClassCastException.
                invokeGameMethod("CallPreOrder", (String) dataJson);
                break;
            }
            default:
                // Unknown codes are wrapped rather than dropped. For example, code 99 with the
                // payload "x" sends CallUnknown with {"code":99,"dataJson":"x"}.
                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("dataJson", dataJson);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                invokeGameMethod("CallUnknown", object.toString());
                break;
        }
    }

    /**
     * Subclasses decide where these log lines go.
     */
    public abstract void e(String TAG, String msg);

    /**
     * Writes the shared static uid, even though it is reached through an instance.
     */
    public void setUid(String uid) {
        this._UID = uid;
    }



}
