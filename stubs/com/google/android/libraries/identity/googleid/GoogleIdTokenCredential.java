package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.util.Base64;

import androidx.credentials.CustomCredential;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the googleid library's GoogleIdTokenCredential: a Google account's id (its email),
 * display name and ID token, kept in the credential's data Bundle. The token is an unsigned JWT
 * ("alg":"none") whose payload holds iss, aud (the server client id), sub, email and name.
 */
public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_DISPLAY_NAME = "display_name";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /**
     * Wraps any Bundle as it is, while the googleid library's createFrom throws when the Bundle
     * lacks the id or the ID token.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    /**
     * Builds the credential the device's Google provider hands out for the account email.
     */
    public static GoogleIdTokenCredential issue(String email, String serverClientId) {
        String displayName = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        Bundle data = new Bundle();
        data.putString(KEY_ID, email);
        data.putString(KEY_DISPLAY_NAME, displayName);
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", serverClientId == null ? "" : serverClientId)
                    .put("sub", email)
                    .put("email", email)
                    .put("name", displayName);
            data.putString(KEY_ID_TOKEN, encode(header) + "." + encode(payload) + ".");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GoogleIdTokenCredential(data);
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public String getDisplayName() {
        return getData().getString(KEY_DISPLAY_NAME);
    }
}
