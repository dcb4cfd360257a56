package androidx.credentials.exceptions;

/**
 * Stand-in for androidx.credentials' GetCredentialException: why a sign-in got no credential.
 */
public class GetCredentialException extends Exception {
    public static final String TYPE_NO_CREDENTIAL = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL";

    private final String type;

    public GetCredentialException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
