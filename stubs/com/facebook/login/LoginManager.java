package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Login starts an activity for result (action
 * "com.facebook.login.LOGIN", request code 64206, extra "permissions"); its answer comes back only
 * through CallbackManager.onActivityResult: an "error" extra gives onError, RESULT_CANCELED gives
 * onCancel, RESULT_OK with the extras "user_id" and "access_token" gives onSuccess (an optional
 * "name" extra then becomes the current Profile).
 */
public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String userId = data == null ? null : data.getStringExtra("user_id");
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
                callback.onError(new FacebookException("Login result has no access token"));
                return;
            }
            // Success here leaves the current AccessToken unset, while the Facebook SDK's
            // LoginManager makes the new token current.
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
            String name = data.getStringExtra("name");
            if (name != null) {
                Profile.setCurrentProfile(new Profile(name));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the current Profile, unlike the SDK's logOut, which also clears the current
        // access token.
        Profile.setCurrentProfile(null);
    }
}
