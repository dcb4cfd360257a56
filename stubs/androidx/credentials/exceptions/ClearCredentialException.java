package androidx.credentials.exceptions;

/**
 * Stand-in for androidx.credentials' ClearCredentialException: a failed sign-out.
 */
public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
