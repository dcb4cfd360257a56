package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.credentials' CredentialManager with the device's Google provider: a
 * GetGoogleIdOption is answered with a GoogleIdTokenCredential for the first account of type
 * "com.google" in the AccountManager of the context given to create; with no such account the
 * callback gets a GetCredentialException of type TYPE_NO_CREDENTIAL. Answers run on the given
 * executor.
 */
public class CredentialManager {
    public static final Companion Companion = new Companion();
    private final Context context;

    private CredentialManager(Context context) {
        this.context = context;
    }

    public static final class Companion {
        public CredentialManager create(Context context) {
            return new CredentialManager(context);
        }
    }

    public void getCredentialAsync(Context activityContext, GetCredentialRequest request,
                                   CancellationSignal cancellationSignal, Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // Answers with no sign-in sheet and never reads the cancellation signal, so cancelling
        // changes nothing. The library shows its account sheet and honours cancellation.
        executor.execute(() -> {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (CredentialOption option : request.getCredentialOptions()) {
                if (option instanceof GetGoogleIdOption && accounts.length > 0) {
                    String email = accounts[0].name;
                    callback.onResult(new GetCredentialResponse(GoogleIdTokenCredential.issue(
                            email, ((GetGoogleIdOption) option).getServerClientId())));
                    return;
                }
            }
            callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL,
                    "No credentials available"));
        });
    }

    /**
     * The stand-in keeps no signed-in state, so there is nothing to clear.
     */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request,
                                          CancellationSignal cancellationSignal, Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
