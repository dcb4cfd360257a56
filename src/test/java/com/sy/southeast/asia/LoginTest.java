/*
 * Every test builds a fresh GameHarness, inits, calls login and then drives the login screens by
 * view id name. Tests check the last body GameServer received on a path and the CallLoginSuccess
 * payload the game got. initAndLogin, register, sendRegister and logout build on each other.
 * logout clears messages and lifts the throttles so the next login isn't dropped. GameServer
 * settings (quick_stat, isAutoShowLoginView, open_google_weblogin) choose which login path the SDK
 * takes.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.sdk.core.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/** The game's login and logout calls, the login screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        game.activity.setGameObjectName("Game");
    }

    /**
     * Init must report success first; the login result isn't awaited, because some tests end on a
     * screen and others on a silent login.
     */
    private void initAndLogin() throws Exception {
        game.call("init", "{}");
        game.await("CallInitSuccess");
        game.call("login", "{}");
    }

    /**
     * Looks the string up by name at run time; an unknown name fails with a resource lookup error.
     */
    private String text(String name) {
        return game.activity.getString(game.activity.getResources().getIdentifier(name, "string", game.activity.getPackageName()));
    }

    /**
     * Reads d.uid from a login payload; a payload without it throws.
     */
    private static String uid(String payload) {
        return JsonParser.parseString(payload).getAsJsonObject().getAsJsonObject("d").get("uid").getAsString();
    }

    /**
     * Body of the newest request on that path; throws if the path saw no request.
     */
    private static JsonObject last(String path) {
        List<GameServer.Request> list = GameServer.requests(path);
        return list.get(list.size() - 1).body;
    }

    /** Registers from the login page and returns the new uid. */
    private String register(String email, String password) throws Exception {
        sendRegister(email, password, password);
        return uid(game.await("CallLoginSuccess"));
    }

    /** From the login page: the register page, filled in with this confirm password, and its button tapped. */
    private void sendRegister(String email, String password, String confirmPassword) throws Exception {
        // Login page, then email page, then register page; btn_login submits the register form
        // too.
        game.tap("btn_email_login");
        game.tap("tv_register");
        game.type("et_email", email);
        game.type("et_password", password);
        game.type("et_confirm_password", confirmPassword);
        game.tap("btn_login");
    }

    /**
     * Clearing first keeps await from returning an earlier logout, and later awaits of
     * CallLoginSuccess from finding the previous login. Unthrottling afterwards keeps the next
     * login within 2 s from being dropped.
     */
    private void logout() throws Exception {
        UnityPlayer.messages.clear();
        game.call("logout", "{}");
        game.await("CallLogoutSuccess");
        GameHarness.unthrottle();
    }

    @Test
    public void guestButtonLogsInWithTheServersUid() throws Exception {
        initAndLogin();
        game.tap("btn_guest_login");
        String payload = game.await("CallLoginSuccess");
        assertEquals("visitor", last("/v1/User/Login").get("loginType").getAsString());
        // The guest account name is "guest_" followed by the server's uid.
        assertTrue(payload, payload.contains("\"account\":\"guest_" + uid(payload) + "\""));
        assertNull(game.screen());
    }

    @Test
    public void registeredEmailLogsInAgainAfterLogout() throws Exception {
        initAndLogin();
        String uid = register("ann@example.com", "secret1");
        // Registration sends is_register "1"; the plain email login below sends "0".
        assertEquals("1", last("/v1/User/Login").get("is_register").getAsString());
        logout();
        // No login call is needed, since logout already reopened the login screen.
        game.tap("btn_email_login");
        game.type("et_email", "ann@example.com");
        game.type("et_password", "secret1");
        game.tap("btn_login");
        assertEquals(uid, uid(game.await("CallLoginSuccess")));
        assertEquals("0", last("/v1/User/Login").get("is_register").getAsString());
    }

    @Test
    public void emailLoginShowsTheServersMsgAndChecksItsFieldsWithoutARequest() throws Exception {
        initAndLogin();
        game.tap("btn_email_login");
        game.tap("btn_login");
        assertEquals(text("error_empty_email"), ShadowToast.getTextOfLatestToast());
        game.type("et_email", "ann@example");
        game.tap("btn_login");
        assertEquals(text("error_invalid_email"), ShadowToast.getTextOfLatestToast());
        game.type("et_email", "ann@example.com");
        game.type("et_password", "12345");
        game.tap("btn_login");
        assertEquals(text("error_password_length"), ShadowToast.getTextOfLatestToast());
        game.type("et_password", "123456");
        ((CheckBox) game.view("cb_agreement")).setChecked(false);
        game.tap("btn_login");
        assertEquals(text("error_agree_protocol"), ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.requests("/v1/User/Login").isEmpty());

        ((CheckBox) game.view("cb_agreement")).setChecked(true);
        game.tap("btn_login");
        // The server's message is shown as the toast unchanged, and the email page stays open.
        assertEquals("This email is not registered", ShadowToast.getTextOfLatestToast());
        assertNotNull(game.view("et_password"));
        assertNull(game.message("CallLoginSuccess"));
    }

    @Test
    public void forgotPasswordSendsTheResetLinkForAKnownEmailOnly() throws Exception {
        initAndLogin();
        register("ann@example.com", "secret1");
        logout();
        game.tap("btn_email_login");
        game.tap("tv_forgot_password");
        game.type("et_email", "bob@example.com");
        game.tap("btn_confirm");
        assertEquals("This email is not registered", ShadowToast.getTextOfLatestToast());
        // Needed between the two confirm taps, since the SDK drops a second tap within 0.5 s.
        GameHarness.unthrottle();
        game.type("et_email", "ann@example.com");
        game.tap("btn_confirm");
        assertEquals("ann@example.com", last("/v1/AppGame/sendResetLink").get("email").getAsString());
        assertTrue(game.texts().contains(text("reset_password_success")));
        // Confirming the success message returns to the forgot-password page.
        game.tap("btn_confirm");
        assertFalse(game.texts().contains(text("reset_password_success")));
        assertTrue(game.texts().contains(text("forgot_password")));
    }

    @Test
    public void registerRefusesAConfirmPasswordThatDiffers() throws Exception {
        initAndLogin();
        sendRegister("ann@example.com", "secret1", "secret2");
        assertEquals(text("error_password_not_match"), ShadowToast.getTextOfLatestToast());
        // The mismatch is caught before any request is sent.
        assertTrue(GameServer.requests("/v1/User/Login").isEmpty());
    }

    @Test
    public void storedLoginIsLoggedInByTheQuickLoginPage() throws Exception {
        // The first guest login stores a login, which the second login call uses through the quick
        // login page.
        initAndLogin();
        game.tap("btn_guest_login");
        String uid = uid(game.await("CallLoginSuccess"));
        UnityPlayer.messages.clear();
        GameHarness.unthrottle();

        game.call("login", "{}");
        assertEquals(uid, uid(game.await("CallLoginSuccess")));
        assertEquals("quick", last("/v1/User/Login").get("loginType").getAsString());
        assertTrue(game.texts().toString(), game.texts().contains(text("quick_login_welcome")));
        // Three seconds of looper time let the welcome page close itself, with no real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        game.settle();
        assertNull(game.screen());
    }

    @Test
    public void refusedQuickLoginFallsBackToTheLoginPage() throws Exception {
        initAndLogin();
        game.tap("btn_guest_login");
        game.await("CallLoginSuccess");
        UnityPlayer.messages.clear();
        GameHarness.unthrottle();
        // Only the next login request fails, so the quick login is the one refused.
        GameServer.failNext("/v1/User/Login", "Login expired, please log in again");

        game.call("login", "{}");
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertNotNull(game.view("btn_guest_login"));
        assertNull(game.message("CallLoginSuccess"));
    }

    @Test
    public void firstOpenWithQuickStatLogsInAsGuestWithoutAScreen() throws Exception {
        // With quick_stat 1, the first login logs in as guest silently.
        GameServer.setSetting("quick_stat", 1);
        initAndLogin();
        game.await("CallLoginSuccess");
        assertEquals("visitor", last("/v1/User/Login").get("loginType").getAsString());
        assertNull(game.screen());
    }

    @Test
    public void aDeletedAccountIsOfferedRestoreAfterASilentGuestLogin() throws Exception {
        GameServer.setSetting("quick_stat", 1);
        initAndLogin();
        game.await("CallLoginSuccess");
        logout();
        // Facebook's result is given as these extras, answered on the screen that started it.
        Intent facebook = new Intent().putExtra("user_id", "fb42").putExtra("access_token", "fb-token");
        game.tap("btn_facebook_login");
        game.answer(Activity.RESULT_OK, facebook);
        game.await("CallLoginSuccess");
        // The callback is ignored; settling runs the delete request.
        LoginManager.getInstance().DeleteAccountRequest((code, msg) -> { });
        game.settle();

        logout();
        game.tap("btn_facebook_login");
        // The same Facebook identity logs in again after the account was deleted.
        game.answer(Activity.RESULT_OK, facebook);
        assertTrue(game.texts().toString(), game.texts().contains(text("error_login_deleted_account")));
    }

    @Test
    public void failedSilentGuestLoginOpensTheLoginScreen() throws Exception {
        GameServer.setSetting("quick_stat", 1);
        // Makes the silent guest login fail.
        GameServer.failNext("/v1/User/Login", "busy");
        initAndLogin();
        assertNotNull(game.view("btn_guest_login"));
        assertNull(game.message("CallLoginSuccess"));
    }

    @Test
    public void facebookLoginResultReachesTheServerAndTheGame() throws Exception {
        initAndLogin();
        game.tap("btn_facebook_login");
        game.answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "fb42").putExtra("access_token", "fb-token"));
        game.await("CallLoginSuccess");
        JsonObject sent = last("/v1/User/Login");
        assertEquals("facebook", sent.get("loginType").getAsString());
        assertEquals("fb42", sent.get("third_uid").getAsString());
        assertNull(game.screen());
    }

    @Test
    public void googleAccountOnTheDeviceLogsIn() throws Exception {
        // The account is on the device before the Google button is tapped.
        game.addGoogleAccount("ann@gmail.com");
        initAndLogin();
        game.tap("btn_google_login");
        game.await("CallLoginSuccess");
        JsonObject sent = last("/v1/User/Login");
        assertEquals("google", sent.get("loginType").getAsString());
        assertEquals("ann@gmail.com", sent.get("third_uid").getAsString());
        assertNull(game.screen());
    }

    @Test
    public void googleWebLoginKeepsItsVerifierApartFromTheState() throws Exception {
        // The setting turns on web login, and a browser is needed so the sign-in page has
        // somewhere to open.
        GameServer.setSetting("open_google_weblogin", "1");
        game.addBrowser();
        initAndLogin();
        game.tap("btn_google_login");
        // The SDK screen starts an activity for a result carrying the browser intent in its
        // "authIntent" extra.
        Intent started = shadowOf(game.screen()).getNextStartedActivityForResult().intent;
        Uri page = ((Intent) started.getParcelableExtra("authIntent")).getData();
        // With method S256 the challenge is the unpadded URL-safe Base64 of the SHA-256 of the
        // verifier. A challenge different from the one built from state shows the verifier isn't
        // the state value.
        byte[] stateHash = MessageDigest.getInstance("SHA-256").digest(page.getQueryParameter("state").getBytes(StandardCharsets.US_ASCII));
        assertEquals("S256", page.getQueryParameter("code_challenge_method"));
        assertNotEquals(Base64.encodeToString(stateHash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                page.getQueryParameter("code_challenge"));
    }

    @Test
    public void cancelledFacebookAndMissingGoogleAccountLeaveTheScreenOpen() throws Exception {
        initAndLogin();
        game.tap("btn_facebook_login");
        game.answer(Activity.RESULT_CANCELED, null);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());

        GameHarness.unthrottle();
        game.tap("btn_google_login");
        // No Unity message marks the Google failure, so this waits up to 100 rounds until a second
        // toast follows the "Cancel" one.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(20);
            game.settle();
        }
        assertEquals("No credentials available", ShadowToast.getTextOfLatestToast());
        assertNotNull(game.view("btn_guest_login"));
        // Neither failed sign-in sent a login request, and the login screen stays open.
        assertTrue(GameServer.requests("/v1/User/Login").isEmpty());
    }

    @Test
    public void logoutShowsTheLoginScreenAndADeletedAccountIsOfferedRestore() throws Exception {
        initAndLogin();
        game.tap("btn_guest_login");
        game.await("CallLoginSuccess");
        // Deletes the account the guest login just made.
        LoginManager.getInstance().DeleteAccountRequest((code, msg) -> { });
        game.settle();

        logout();
        game.tap("btn_guest_login");
        // Logging in again as guest on the deleted account shows the restore offer, and the game
        // gets no login.
        assertTrue(game.texts().toString(), game.texts().contains(text("error_login_deleted_account")));
        assertNull(game.message("CallLoginSuccess"));
    }

    @Test
    public void logoutWithoutAutoShowOpensNoScreen() throws Exception {
        // With this setting "0", logging out doesn't reopen the login screen.
        GameServer.setSetting("isAutoShowLoginView", "0");
        initAndLogin();
        game.tap("btn_guest_login");
        game.await("CallLoginSuccess");
        logout();
        assertNull(game.screen());
    }
}
