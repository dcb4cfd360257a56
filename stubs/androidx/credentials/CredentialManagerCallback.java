package androidx.credentials;

/**
 * Stand-in for androidx.credentials' CredentialManagerCallback: the answer of an async call.
 */
public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
