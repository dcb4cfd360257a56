/*
 * Plugs Facebook login and sharing into the SDK's login framework, with a static block registering
 * one instance under the FACEBOOK type when the class loads. init builds a CallbackManager and
 * hooks a login callback into Facebook's LoginManager singleton. login starts the Facebook flow,
 * and the host must forward activity results to onActivityResult so the manager can fire that
 * callback or a share dialog's callback. Login outcomes become JSON or a message for the SDK's
 * inner callback, while share outcomes go to the common SDK callback. The mLogging flag is the
 * state shared between login, its callbacks and isLogging.
 */
package com.hy.flogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.core.interf.ILoginModule;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class FbLoginHelper implements ILoginModule {
    /**
     * True from the moment login starts the Facebook flow until one of the three login callbacks
     * runs; isLogging reports it.
     */
    private boolean mLogging;
    /**
     * Doubles as the marker for lazy setup: login and shareLink run init while it is null, and
     * onActivityResult does nothing until it exists.
     */
    private CallbackManager mCallbackManager;
    /**
     * Its only effect is logging the user name whenever Facebook reports a new non-null current
     * profile.
     */
    private ProfileTracker mProfileTracker;

    static {
        // Runs once, at class load, so the module becomes available to LoginManager only once
        // something causes this class to load.
        LoginManager.getInstance().addLoginMethod(HYLoginType.FACEBOOK, new FbLoginHelper());
    }

    @Override
    public void init() {
        mLogging = false;
        // A further call to init builds a fresh manager and tracker and registers the login
        // callback against the new manager.
        mCallbackManager = CallbackManager.Factory.create();
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    final String name = currentProfile.getName();
                    HYUtils.getInstance().hyLog("user name:" + name);
                }
            }
        };
        com.facebook.login.LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Clearing the flag first means isLogging already reads false when the
                        // inner callback runs.
                        mLogging = false;
                        String userId = loginResult.getAccessToken().getUserId();
                        String userToken = loginResult.getAccessToken().getToken();
                        // The name is known only once the profile has arrived, else it is empty.
                        String userName = Profile.getCurrentProfile() == null ? "" : Profile.getCurrentProfile().getName();
                        HYUtils.getInstance().hyLog("facebook AccessToken:" + loginResult.getAccessToken().toString());
                        HYUtils.getInstance().hyLog("facebook user id:" + userId);
                        if (null != mProfileTracker) {
                            mProfileTracker.startTracking();
                        }
                        try {
                            // The JSON carries loginType, third_uid, user_name and, added after
                            // the log line, third_token; its string form goes out under the
                            // Facebook success code.
                            JSONObject info = new JSONObject();
                            info.put("loginType", "facebook");
                            info.put("third_uid", userId);
                            info.put("user_name", userName);
                            // logged before the token is added so it never reaches the log
                            HYUtils.getInstance().hyLog("facebook login info:" + info.toString());
                            info.put("third_token", userToken);
                            if (HYData.getInstance().getSdkInnerCallBack() != null) {
                                HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_SUC_CALLBACK, info.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (HYData.getInstance().getSdkInnerCallBack() != null) {
                                HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_SUC_CALLBACK, e.getLocalizedMessage());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel is reported through the failure code, with the fixed
                        // message Cancel.
                        mLogging = false;
                        if (HYData.getInstance().getSdkInnerCallBack() != null) {
                            HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_FAIL_CALLBACK, "Cancel");
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        mLogging = false;
                        HYUtils.getInstance().hyLogError("facebook login error:" + exception.getMessage());
                        if (HYData.getInstance().getSdkInnerCallBack() != null) {
                            HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_FACEBOOK_LOGIN_FAIL_CALLBACK, exception.getMessage());
                        }
                    }
                });
    }

    @Override
    public void login(Activity activity) {
        // Lazy setup makes sure the login callback is registered before the Facebook screen can
        // return a result.
        if (mCallbackManager == null) {
            init();
        }
        // Set before the request so isLogging is true while the Facebook screen is open; whichever
        // callback fires clears it.
        mLogging = true;
        // Asks for public_profile and email; the outcome only arrives once the host forwards the
        // activity result to onActivityResult.
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager dispatches to the callback registered for the result's request code, login
        // or share alike; before init, results are dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void logout() {
        // Ends the Facebook session only; mLogging and the profile tracker are left as they are.
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    @Override
    public void shareLink(Activity activity, String url, String quote, int bitmapId, int type) {
        // As login does, init runs on demand, so the share callback has a manager to register with.
        if (mCallbackManager == null) {
            init();
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        // type selects both the content and the report codes: 0 means a link reported as an
        // invite, any other value a photo share.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (type == 0) {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSENDINVITE_SUCCESS, "fb邀请成功");
                } else {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSHAREPHOTO_SUCCESS, "fb分享成功");
                }
            }

            @Override
            public void onCancel() {
                if (type == 0) {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSENDINVITE_FAIL, "fb邀请取消");
                } else {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSHAREPHOTO_FAIL, "fb分享取消");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (type == 0) {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSENDINVITE_FAIL, "fb邀请失败");
                } else {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSHAREPHOTO_FAIL, "fb分享失败");
                }
            }
        });
        // For type 0, url is parsed into the link and quote becomes its quote text; if the dialog
        // cannot show link content, failure is reported at once and no dialog opens.
        if (type == 0) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(quote).build();
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(shareLinkContent);
            } else {
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSENDINVITE_FAIL, "fb邀请失败");
            }
        } else {
            // bitmapId is taken as a resource id decoded through the activity's resources; quote
            // becomes the photo caption and the photo is flagged as user generated.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), bitmapId);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setCaption(quote)
                    .setUserGenerated(true)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            // As with links, when photo content cannot be shown, the failure is reported
            // immediately instead of opening the dialog.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                shareDialog.show(content);
            } else {
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.FBSHAREPHOTO_FAIL, "fb分享失败");
            }
        }
    }


    @Override
    public boolean isLogging() {
        return mLogging;
    }
}
