/*
 * Robolectric tests that log in as a guest, send the pay call through GameHarness, and check two
 * things: which callback comes back (CallPaySuccess, CallPayCancel or CallPayFail) and which
 * requests GameServer recorded. Server settings choose the path. With isTPP at 1, a role level at
 * or above recharge_level opens the web page through H5Link; otherwise the pay goes to the Google
 * Play store through prePay. is_open_payType puts a chooser in front of both paths. The billing
 * store stays unpaid unless a test calls setTestPurchase(true). Its state is static, so tearDown
 * resets it. Pays must sit more than 1 s apart, which login and pause enforce.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** Google Play pay and web pay: the game's pay call after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The level tests turn on roleLevel 5. With recharge_level 6 it stays on the store path, and
     * replacing it with 6 crosses over. webPay lowers recharge_level to 5 instead.
     */
    private static final String PAY = "{\"productId\":\"gem_60\",\"productName\":\"60 Gems\",\"roleId\":\"r1\","
            + "\"roleName\":\"Ann\",\"roleLevel\":5,\"serverId\":\"s1\",\"serverName\":\"S1\",\"money\":0.99,"
            + "\"orderId\":\"cp-1\",\"extend\":\"x\"}";
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        game.activity.setGameObjectName("Game");
    }

    @After
    public void tearDown() {
        // BillingClient keeps held purchases and the paid flag in static fields. Without this
        // reset, a purchase left unconsumed would make the next test's flow answer
        // ITEM_ALREADY_OWNED.
        BillingClient.resetTestStore();
    }

    private void login() throws Exception {
        game.call("init", "{}");
        game.await("CallInitSuccess");
        // The clock starts before the login call, so pause(start) waits only what is left of the 1
        // s after login.
        long start = System.currentTimeMillis();
        game.call("login", "{}");
        game.tap("btn_guest_login");
        game.await("CallLoginSuccess");
        pause(start);
    }

    /** HYSdk drops a pay within 1 s of the last login or pay. */
    private static void pause(long since) throws InterruptedException {
        // Sleeps until 1050 ms after since. With since at 1000 and now at 1400 it sleeps 650 ms;
        // once more than 1050 ms have passed, max gives 0.
        Thread.sleep(Math.max(0, since + 1050 - System.currentTimeMillis()));
    }

    private static String orderNo(String path, int i) {
        return GameServer.requests(path).get(i).body.get("order_no").getAsString();
    }

    @Test
    public void googlePlayPaidIsNotifiedWithItsOrderConsumedAndCallPaySuccess() throws Exception {
        login();
        BillingClient.setTestPurchase(true);
        game.call("pay", PAY);
        assertEquals("\"PAY SUC\"", game.await("CallPaySuccess"));
        assertEquals("gem_60", GameServer.requests("/v1/Order/prePay").get(0).body.get("prop_id").getAsString());
        assertEquals(1, GameServer.requests("/v1/Notify/Google").size());
    }

    @Test
    public void googlePlayUnpaidIsCallPayCancelAndALaterPayStillWorks() throws Exception {
        login();
        long start = System.currentTimeMillis();
        game.call("pay", PAY);
        // testPurchase is false by default, so the store answers USER_CANCELED and no Google
        // notify is sent.
        game.await("CallPayCancel");
        assertTrue(GameServer.requests("/v1/Notify/Google").isEmpty());
        pause(start);
        BillingClient.setTestPurchase(true);
        game.call("pay", PAY);
        game.await("CallPaySuccess");
        assertEquals(2, GameServer.requests("/v1/Order/prePay").size());
    }

    @Test
    public void aPurchaseLeftUnconfirmedIsConfirmedOnSubmitRole() throws Exception {
        login();
        // The notify fails once, so the purchase stays unconfirmed. submitRole then sends a second
        // notify, and the check below shows it reuses the first one's order_no rather than opening
        // a new order.
        GameServer.failNext("/v1/Notify/Google", "busy");
        BillingClient.setTestPurchase(true);
        game.call("pay", PAY);
        assertTrue(game.await("CallPayFail").contains("busy"));
        game.call("submitRole", "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":5,\"serverId\":\"s1\"}");
        game.await("CallPaySuccess");
        assertEquals(orderNo("/v1/Notify/Google", 0), orderNo("/v1/Notify/Google", 1));
    }

    @Test
    public void theRoleLevelPicksThePathAndServerErrorsComeBackAsCallPayFail() throws Exception {
        GameServer.setSetting("isTPP", "1");
        GameServer.setSetting("recharge_level", "6");
        login();
        GameServer.failNext("/v1/Order/prePay", "no stock");
        long start = System.currentTimeMillis();
        // This calls the activity directly, twice in a row. The 1 s rule drops the second call, so
        // only one prePay is recorded. Level 5 is under recharge_level 6, which keeps the pay on
        // the store path.
        game.activity.pay(PAY);
        game.activity.pay(PAY); // within 1 s: dropped
        assertTrue(game.await("CallPayFail").contains("no stock"));
        assertEquals(1, GameServer.requests("/v1/Order/prePay").size());
        pause(start);
        GameServer.failNext("/v1/WebUser/H5Link", "closed");
        // Level 6 reaches recharge_level 6, so this pay takes the web path: one H5Link is sent and
        // the prePay count stays at 1.
        game.call("pay", PAY.replace("\"roleLevel\":5", "\"roleLevel\":6"));
        assertTrue(game.await("CallPayFail").contains("closed"));
        assertEquals(1, GameServer.requests("/v1/WebUser/H5Link").size());
        assertEquals(1, GameServer.requests("/v1/Order/prePay").size());
    }

    /** Web pay at the recharge level: the page opens on the server's redirect_url. */
    private WebView webPay() throws Exception {
        GameServer.setSetting("isTPP", "1");
        GameServer.setSetting("recharge_level", "5");
        login();
        game.call("pay", PAY);
        WebView webView = game.view("webview");
        assertEquals(GameServer.baseUrl() + "/InPay?order_no=" + GameServer.lastWebOrder(),
                shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void webPayOfAPaidOrderIsCallPaySuccess() throws Exception {
        webPay();
        GameServer.markWebOrderPaid(GameServer.lastWebOrder());
        game.followLink();
        game.await("CallPaySuccess");
        assertEquals(GameServer.lastWebOrder(), orderNo("/v1/WebPayment/H5orderStatus", 0));
    }

    @Test
    public void webPayReturningWithTheOrderIdFirstIsCallPaySuccess() throws Exception {
        WebView web = webPay();
        GameServer.markWebOrderPaid(GameServer.lastWebOrder());
        // Calls the page-finished handler directly with a return URL that carries haoyou_order_id,
        // without followLink.
        shadowOf(web).getWebViewClient().onPageFinished(web, GameServer.baseUrl() + "/pay/return?haoyou_order_id=" + GameServer.lastWebOrder());
        game.await("CallPaySuccess");
    }

    @Test
    public void webPayOfAnUnpaidOrderIsCallPayFail() throws Exception {
        webPay();
        game.followLink();
        game.await("CallPayFail");
        assertNull(game.message("CallPaySuccess"));
    }

    @Test
    public void closingThePaymentPageIsCallPayCancel() throws Exception {
        webPay();
        game.tap("btn_back");
        game.await("CallPayCancel");
        assertNull(game.screen());
        assertTrue(GameServer.requests("/v1/WebPayment/H5orderStatus").isEmpty());
    }

    @Test
    public void thePayTypeChooserTakesEachButtonsPath() throws Exception {
        GameServer.setSetting("isTPP", "1");
        GameServer.setSetting("is_open_payType", "1");
        login();
        long start = System.currentTimeMillis();
        game.call("pay", PAY);
        game.tap("btn_back");
        game.await("CallPayCancel");
        pause(start);
        start = System.currentTimeMillis();
        game.call("pay", PAY);
        // This is set after the chooser opens and still counts, because the store flow begins with
        // the google_pay tap.
        BillingClient.setTestPurchase(true);
        game.tap("google_pay");
        game.await("CallPaySuccess");
        pause(start);
        game.call("pay", PAY);
        game.tap("third_pay");
        game.view("webview");
        // Only the google_pay pay sent a prePay, and only third_pay sent an H5Link; backing out of
        // the chooser sent neither.
        assertEquals(1, GameServer.requests("/v1/Order/prePay").size());
        assertEquals(1, GameServer.requests("/v1/WebUser/H5Link").size());
    }
}
