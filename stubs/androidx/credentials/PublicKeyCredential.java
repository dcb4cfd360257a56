package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for androidx.credentials' PublicKeyCredential: a passkey's authentication response.
 */
public class PublicKeyCredential extends Credential {
    /**
     * Accepts empty JSON; the library's constructor throws IllegalArgumentException.
     */
    public PublicKeyCredential(String authenticationResponseJson) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new Bundle());
        getData().putString("authentication_response_json", authenticationResponseJson);
    }

    public String getAuthenticationResponseJson() {
        return getData().getString("authentication_response_json");
    }
}
