/*
 * Plugs Google sign-in into the SDK's login framework, registering one instance under the GOOGLE
 * type when the class loads. login picks a path by the init parameter open_google_weblogin: when
 * it is "1", an AppAuth request with a fresh state and PKCE verifier opens the browser, and
 * onActivityResult later hands the state and verifier to the SDK server through googleWebToken and
 * then googleAuthorizationToken. Otherwise Credential Manager is asked for a Google ID token on a
 * single background thread, and handleSignInResult unpacks it. Both paths send a JSON success or a
 * message to the SDK's inner callback, failures going through handleFailure. The state and
 * codeVerifier fields carry values from startAuthorization to onActivityResult.
 */
package com.hy.glogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.core.interf.ILoginModule;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYConstant;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.utils.HYSdkConfig;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginHelper implements ILoginModule {
    /**
     * Google's OAuth endpoints given to AppAuth; only the authorization endpoint is used here, to
     * build the browser intent, while the token exchange runs through the SDK server.
     */
    private static final String TOKEN_ENDPOINT_URI = "https://oauth2.googleapis.com/token";
    private static final String AUTHORIZATION_ENDPOINT_URI = "https://accounts.google.com/o/oauth2/v2/auth";
    /**
     * openid is what makes the provider issue an ID token; email and profile add those claims to
     * it.
     */
    private static final String scope = "openid email profile";
    /**
     * One generator shared by every newState call, for both states and verifiers.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Written on each web-login start and read back in onActivityResult, so a second start before
     * the result arrives replaces the values that result will use.
     */
    private String state;
    private String codeVerifier;
    /**
     * Created in init and passed to both the credential request and the clear-state call.
     */
    private CancellationSignal cancellationSignal;
    private CredentialManager credentialManager;
    /**
     * Built once in init from the Google ID option and reused by every Credential Manager login.
     */
    private GetCredentialRequest credentialRequest;
    // One thread for every Credential Manager call, login and logout alike.
    private final Executor executor = Executors.newSingleThreadExecutor();

    static {
        // Runs once, at class load, so the module is registered only once something causes this
        // class to load.
        LoginManager.getInstance().addLoginMethod(HYLoginType.GOOGLE, new GoogleLoginHelper());
    }

    @Override
    public boolean isLogging() {
        // Always false: this module keeps no flag for a login in progress on either path.
        return false;
    }

    /**
     * The state is 32 random bytes in URL-safe Base64 with no padding or wrapping, which gives 43
     * characters. That length and alphabet also fit a PKCE code verifier, so the verifier is a
     * second value from here: the state travels in clear, the verifier must not.
     */
    private static String newState() {
        byte[] bytes = new byte[32];
        secureRandom.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private void startAuthorization(Activity activity) {
        state = newState();
        // AppAuth derives the code challenge sent in the browser request from this verifier; the
        // raw verifier stays in the field for the later server exchange.
        codeVerifier = newState();
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse(AUTHORIZATION_ENDPOINT_URI),
                Uri.parse(TOKEN_ENDPOINT_URI));
        // Uses the google_server_client_id config as the OAuth client and the serverUrl config
        // plus /v1/FbChange/ as the redirect URI, asking for an authorization code.
        AuthorizationRequest authorizationRequest = new AuthorizationRequest.Builder(
                serviceConfiguration,
                HYSdkConfig.getConfigByKey("google_server_client_id"),
                "code",
                Uri.parse(HYSdkConfig.getConfigByKey("serverUrl") + "/v1/FbChange/"))
                .setScope(scope)
                .setState(state)
                .setCodeVerifier(codeVerifier)
                .build();
        AuthorizationService authorizationService = new AuthorizationService(HYSdkApplication.getContext());
        Intent authorizationIntent = authorizationService.getAuthorizationRequestIntent(authorizationRequest);
        // The intent is built, so the service's browser connection is no longer needed.
        authorizationService.dispose();
        // Any result of request code 600, a closed browser included, starts the web-token step
        // while web login is on: the code reaches the server, not the app.
        ActivityCompat.startActivityForResult(activity, authorizationIntent, HYConstant.GOOGLE_LOGIN_TYPE, null);
    }

    private boolean openGoogleWebLogin() {
        // Read on every call, so the path used at login and the handling in onActivityResult both
        // follow the parameter's current value; only the exact string "1" turns web login on.
        return Objects.equals(HYUtils.getInstance().getInitParam("open_google_weblogin"), "1");
    }

    @Override
    public void init() {
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
        });
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(HYSdkConfig.getConfigByKey("google_server_client_id"))
                .setAutoSelectEnabled(true)
                .build();
        credentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        // Built on the application context so the manager does not keep an activity alive.
        credentialManager = CredentialManager.Companion.create(HYSdkApplication.getContext());
    }

    @Override
    public void login(Activity activity) {
        // The web path returns before any Credential Manager use, so it does not depend on init
        // having run.
        if (openGoogleWebLogin()) {
            startAuthorization(activity);
            return;
        }
        if (null == credentialManager) {
            init();
            return;
        }
        // The callback runs on the single executor thread, so handleSignInResult and the inner
        // callbacks run off the main thread.
        credentialManager.getCredentialAsync(
                activity,
                credentialRequest,
                cancellationSignal,
                executor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSignInResult(result);
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        handleFailure(e.getMessage());
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gated by the same parameter as login: with web login off, results of this request code
        // are ignored here.
        if (openGoogleWebLogin() && requestCode == HYConstant.GOOGLE_LOGIN_TYPE) {
            // The state and verifier are copied so the callbacks below use the values from this
            // result even if a new login replaces the fields.
            final String state = this.state;
            final String codeVerifier = this.codeVerifier;
            // First server call, keyed by the saved state; on status 1 its value is passed on,
            // with the client id, client token config, redirect and verifier, to the token
            // exchange.
            HYInterface.getInstance().googleWebToken(state, (status, webToken) -> {
                // Only status 1 continues. Any other status is reported as a failure (503).
                if (Objects.equals(status, 1)) {
                    HYInterface.getInstance().googleAuthorizationToken(
                            webToken.toString(),
                            HYSdkConfig.getConfigByKey("google_server_client_id"),
                            HYSdkConfig.getConfigByKey("google_server_client_token"),
                            HYData.getInstance().getHYCommon().getServerUrl() + "/v1/FbChange/",
                            codeVerifier,
                            (exchangeStatus, authData) -> {
                                try {
                                    // Status 1 comes with the id_token, anything else with the error.
                                    if (!Objects.equals(exchangeStatus, 1)) {
                                        handleFailure(String.valueOf(authData));
                                        return;
                                    }
                                    JSONObject info = new JSONObject();
                                    info.put("loginType", "google");
                                    // The web path has no user id or name here, so both are sent
                                    // as empty strings and third_token carries the exchange
                                    // result's string form.
                                    info.put("third_uid", "");
                                    info.put("user_name", "");
                                    // logged before the token is added so it never reaches the log
                                    HYUtils.getInstance().hyLog("google login info:" + info.toString());
                                    info.put("third_token", authData.toString());
                                    if (HYData.getInstance().getSdkInnerCallBack() != null) {
                                        HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_GOOGLE_LOGIN_SUC_CALLBACK, info.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handleFailure(e.getMessage());
                                }
                            }
                    );
                } else {
                    // The failure message is webToken's string form; String.valueOf turns a null
                    // into the text "null" instead of throwing.
                    handleFailure(String.valueOf(webToken));
                }
            });
        }
    }

    private void handleSignInResult(GetCredentialResponse result) {
        // Dispatches on the credential's class: passkey and password results are only logged, a
        // custom credential of the Google ID token type yields the success JSON, and any other
        // credential reaches handleFailure.
        Credential credential = result.getCredential();

        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            HYUtils.getInstance().hyLog("google login responseJson:" + responseJson);
        } else if (credential instanceof PasswordCredential) {
            PasswordCredential passwordCredential = (PasswordCredential) credential;
            String username = passwordCredential.getId();
            HYUtils.getInstance().hyLog("google login username:" + username);
        } else if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                // createFrom reads the token, id and display name from the credential's data
                // bundle.
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                String idToken = googleIdTokenCredential.getIdToken();
                try {
                    JSONObject info = new JSONObject();
                    info.put("loginType", "google");
                    info.put("third_uid", googleIdTokenCredential.getId());
                    info.put("user_name", googleIdTokenCredential.getDisplayName());
                    // logged before the token is added so it never reaches the log
                    HYUtils.getInstance().hyLog("google login info:" + info.toString());
                    info.put("third_token", idToken);
                    if (HYData.getInstance().getSdkInnerCallBack() != null) {
                        HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_GOOGLE_LOGIN_SUC_CALLBACK, info.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleFailure(e.getLocalizedMessage());
                }
            } else {
                HYUtils.getInstance().hyLog("google login Unexpected type of credential");
                handleFailure("google login Unexpected type of credential");
            }
        } else {
            HYUtils.getInstance().hyLog("google login Unexpected type of credential2");
            handleFailure("google login Unexpected type of credential2");
        }
    }

    private void handleFailure(String message) {
        // Every failure path ends here: the message is logged, then sent under the Google failure
        // code if an inner callback is set.
        HYUtils.getInstance().hyLog("google login Error getting (or preparing) credential: " + message);
        if (HYData.getInstance().getSdkInnerCallBack() != null) {
            HYData.getInstance().getSdkInnerCallBack().callback(HYSdkInnerCallBack.INNER_GOOGLE_LOGIN_FAIL_CALLBACK, message);
        }
    }

    @Override
    public void logout() {
        // Asks Credential Manager to clear the stored sign-in state; before init has created the
        // manager, nothing is cleared and no callback fires.
        final ClearCredentialStateRequest clearCredentialRequest = new ClearCredentialStateRequest();
        if (null != credentialManager) {
            credentialManager.clearCredentialStateAsync(
                    clearCredentialRequest,
                    cancellationSignal,
                    executor,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void unused) {
                            // Both outcomes are only logged; logout sends no SDK callback either
                            // way.
                            HYUtils.getInstance().hyLog("退出成功");
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            HYUtils.getInstance().hyLog("退出失败");
                        }
                    });
        }
    }

    /**
     * Sharing is not handled by this module, so the call has no effect.
     */
    @Override
    public void shareLink(Activity activity, String url, String quote, int bitmapId, int type) {

    }
}
