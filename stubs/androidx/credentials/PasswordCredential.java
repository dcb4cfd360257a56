package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for androidx.credentials' PasswordCredential: a saved user name and password.
 */
public class PasswordCredential extends Credential {
    /**
     * Accepts an empty password; the library's constructor throws.
     */
    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        getData().putString("id", id);
        getData().putString("password", password);
    }

    public String getId() {
        return getData().getString("id");
    }
}
