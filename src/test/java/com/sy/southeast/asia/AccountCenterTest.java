/*
 * Drives the account center end to end under Robolectric. GameHarness plays the game's calls, taps
 * and typing, and GameServer records each request body so the tests can check what was sent. Every
 * test starts from setUp's guest login and reads uids from the messages sent to the game, whose
 * JSON keeps the account under d. The tests cover switching between stored accounts, binding the
 * guest to Facebook, Google or email, a refused bind, deleting the account through its web page,
 * and restoring a deleted account on the next login.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.sdk.R;
import com.hy.sdk.data.model.AccountItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import gameserver.GameServer;

/** The account center the game opens with openUserCenter, from a guest logged in on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    private GameHarness game;
    private String guestUid;

    /**
     * Order matters: init must finish before login opens the login screen. guestUid comes from the
     * first CallLoginSuccess, so every test can compare against it.
     */
    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        game.activity.setGameObjectName("Game");
        game.call("init", "{}");
        game.await("CallInitSuccess");
        game.call("login", "{}");
        game.tap("btn_guest_login");
        guestUid = uid(game.await("CallLoginSuccess"));
    }

    /** The list holds a guest and an email login; the bind button shows for guests only. */
    @Test
    public void pickingTheOtherStoredAccountEntersTheGameAsIt() throws Exception {
        // Logging out and registering a new email account leaves two stored accounts, the guest
        // and the email one.
        game.call("logout", "{}");
        game.tap("btn_email_login");
        game.tap("tv_register");
        game.type("et_email", "ann@mail.com");
        game.type("et_password", "secret1");
        game.type("et_confirm_password", "secret1");
        GameHarness.unthrottle();
        game.tap("btn_login");
        // A different uid shows that the registration made a new account rather than reusing the
        // guest.
        assertNotEquals(guestUid, uid(game.await("CallLoginSuccess")));

        game.call("openUserCenter", "{}");
        // The email account is now the current one, so the bind button stays hidden.
        assertFalse(game.view("btn_bind_account").isShown());
        game.tap("btn_dropdown_menu");
        ListView list = game.view("account_list");
        assertEquals(2, list.getCount());
        assertTrue(game.texts().contains("Guest " + guestUid));
        assertTrue(game.texts().contains("ann@mail.com"));
        // The test does not assume the list order. It picks the row whose account starts with
        // "guest", which is either index 0 or 1.
        int guest = ((AccountItem) list.getItemAtPosition(0)).getAccount().startsWith("guest") ? 0 : 1;
        game.tap("account_list", guest);
        game.tap("btn_enter_game");
        // The switch is reported as CallChangeAccountSuccess rather than CallLoginSuccess, and it
        // carries the guest's uid. A null screen afterwards means the center closed itself.
        assertEquals(guestUid, uid(game.await("CallChangeAccountSuccess")));
        assertEquals("quick", last("/v1/User/Login").get("loginType").getAsString());
        assertNull(game.screen());
    }

    @Test
    public void enterGameWithTheCurrentAccountOnlyCloses() throws Exception {
        game.call("openUserCenter", "{}");
        game.tap("btn_enter_game");
        assertNull(game.screen());
        // Only one login request exists, the one from setUp, so entering with the current account
        // sends none. No change message reaches the game either.
        assertEquals(1, GameServer.requests("/v1/User/Login").size());
        assertNull(game.message("CallChangeAccountSuccess"));
    }

    @Test
    public void switchAccountOpensTheLoginPage() throws Exception {
        game.call("openUserCenter", "{}");
        // Switching account shows the login page with both login buttons instead of logging in
        // directly.
        game.tap("btn_switch_account");
        assertTrue(game.view("btn_guest_login").isShown());
        assertTrue(game.view("btn_email_login").isShown());
    }

    @Test
    public void guestBindsFacebook() throws Exception {
        openBindPage();
        game.tap("btn_bind_facebook");
        // Answers the Facebook activity with a successful result carrying a user id and a token.
        // The bind request must then use that user id as third_uid.
        game.answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "fb42").putExtra("access_token", "fb-token"));
        assertBound("facebook");
        assertEquals("fb42", last("/v1/Account/bind").get("third_uid").getAsString());
    }

    @Test
    public void guestBindsGoogle() throws Exception {
        // The Google account must exist on the device before the bind page opens, and its email
        // becomes third_uid.
        game.addGoogleAccount("ann@gmail.com");
        openBindPage();
        game.tap("btn_bind_google");
        assertBound("google");
        assertEquals("ann@gmail.com", last("/v1/Account/bind").get("third_uid").getAsString());
    }

    @Test
    public void guestBindsAnEmail() throws Exception {
        bindEmail();
        assertBound("email");
        assertEquals("bob@mail.com", last("/v1/Account/bind").get("email").getAsString());
    }

    @Test
    public void aBindTheServerRefusesShowsItsMsg() throws Exception {
        // failNext fails only the next bind request, with this msg. The page must show the msg as
        // it is, and the game must not get CallBindSuccess.
        GameServer.failNext("/v1/Account/bind", "This account is already bound to another user");
        bindEmail();
        assertTrue(game.texts().contains("This account is already bound to another user"));
        assertNull(game.message("CallBindSuccess"));
    }

    @Test
    public void deletePageUnsubscribesAndLogsOut() throws Exception {
        WebView web = openDeletePage();
        // The delete page loads from the server's own base URL, and cancel_confirm is the page's
        // script call that unsubscribes.
        assertEquals(GameServer.baseUrl() + "/unsubscribe", shadowOf(web).getLastLoadedUrl());
        game.js("cancel_confirm");
        game.await("CallLogoutSuccess");
        // The unsubscribe body must name the guest from setUp.
        assertEquals(guestUid, last("/v1/Account/unsubscribe").get("uid").getAsString());
    }

    @Test
    public void theDeletePageKeepsItsInterfaceOnItsOwnHostOnly() throws Exception {
        WebView web = openDeletePage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loading a page on another host must remove the android JavaScript interface. Returning
        // to the server's page must bring it back, so cancel_confirm works again.
        client.shouldOverrideUrlLoading(web, "https://example.org/news");
        assertNull(shadowOf(web).getJavascriptInterface("android"));
        client.shouldOverrideUrlLoading(web, GameServer.baseUrl() + "/unsubscribe");
        game.js("cancel_confirm");
        game.await("CallLogoutSuccess");
    }

    @Test
    public void confirmingTheRestoreMessageRestoresAndLogsIn() throws Exception {
        loginToTheDeletedAccount();
        game.tap("btn_confirm");
        game.settle();
        // Confirming sends /v1/Account/subscribe for the guest. It also completes a second login,
        // so there are two CallLoginSuccess messages: setUp's and this one.
        assertEquals(guestUid, last("/v1/Account/subscribe").get("uid").getAsString());
        assertEquals(2, count("CallLoginSuccess"));
        assertEquals(guestUid, uid(game.message("CallLoginSuccess")));
    }

    @Test
    public void cancellingTheRestoreMessageReturnsToTheLoginPage() throws Exception {
        loginToTheDeletedAccount();
        game.tap("btn_cancel");
        assertTrue(game.view("btn_guest_login").isShown());
        // Cancelling sends no subscribe and leaves only setUp's login message.
        assertTrue(GameServer.requests("/v1/Account/subscribe").isEmpty());
        assertEquals(1, count("CallLoginSuccess"));
    }

    /**
     * Reaches the bind page from the account center; the bind button exists only for a guest,
     * which setUp guarantees.
     */
    private void openBindPage() throws Exception {
        game.call("openUserCenter", "{}");
        game.tap("btn_bind_account");
        GameHarness.unthrottle();
    }

    private void bindEmail() throws Exception {
        openBindPage();
        game.tap("btn_bind_email");
        game.type("et_email", "bob@mail.com");
        game.type("et_password", "pw12345");
        game.tap("btn_bind");
    }

    /**
     * Shared checks for every bind type. The game hears CallBindSuccess with the guest's uid, the
     * last bind body names the type and the guest, and the success text is on screen.
     */
    private void assertBound(String bindType) throws Exception {
        assertEquals(guestUid, uid(game.await("CallBindSuccess")));
        JsonObject body = last("/v1/Account/bind");
        assertEquals(bindType, body.get("bindType").getAsString());
        assertEquals(guestUid, body.get("uid").getAsString());
        assertTrue(game.texts().contains(game.activity.getString(R.string.bind_success)));
    }

    private WebView openDeletePage() throws Exception {
        game.call("openUserCenter", "{}");
        game.tap("btn_logout");
        return game.view("webview");
    }

    /** Deletes the guest through the page, which then finishes as its script does, and logs in as guest again. */
    private void loginToTheDeletedAccount() throws Exception {
        openDeletePage();
        game.js("cancel_confirm");
        game.await("CallLogoutSuccess");
        // page_finish with "ok" closes the page after the delete.
        game.js("page_finish", "ok");
        GameHarness.unthrottle();
        game.tap("btn_guest_login");
        // The guest is now deleted, so logging in as guest shows the restore message instead of
        // succeeding.
        assertTrue(game.texts().contains(game.activity.getString(R.string.error_login_deleted_account)));
    }

    private int count(String unityMethod) {
        // The trailing space stops a name that only starts the same from matching. For example,
        // counting "CallLogin" would not count "CallLoginSuccess ...".
        return (int) game.messages().stream().filter(m -> m.startsWith(unityMethod + " ")).count();
    }

    private static JsonObject last(String path) {
        // Returns the body of the most recent request to the path. It throws when none was made,
        // because the index is then -1.
        return GameServer.requests(path).get(GameServer.requests(path).size() - 1).body;
    }

    private static String uid(String payload) {
        // Reads d.uid from a message payload, and it throws if the payload is not a login-style
        // JSON object.
        return JsonParser.parseString(payload).getAsJsonObject().getAsJsonObject("d").get("uid").getAsString();
    }
}
