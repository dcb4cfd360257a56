/*
 * Each test builds a fresh GameHarness whose activity sends results to the game object "Game".
 * GameServer supplies settings, fails chosen requests and records request bodies for the checks.
 * Messages to the game are awaited by method name, and their payloads are checked as text or JSON.
 * Ad tests go through init() first so the ad SDK has answered before any load or show.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.gson.JsonObject;
import com.hy.sdk.HYData;
import com.hy.sdk.ad.TopOnAdUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** Rewarded ads, server area, Facebook share, language and log, age check. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        game.activity.setGameObjectName("Game");
    }

    /**
     * Waits for both ready messages, because CallInitAdSuccess arrives separately and the ad calls
     * need it.
     */
    private void init() throws Exception {
        game.call("init", "{}");
        game.await("CallInitSuccess");
        game.await("CallInitAdSuccess");
    }

    @Test
    public void aLoadedRewardedAdPaysItsRewardAndAnAdClosedEarlyIsCancelled() throws Exception {
        init();
        game.call("loadRewardedAd", "{\"advertise_id\":\"unit_1\"}");
        game.await("CallRewardedVideoAdLoad");
        game.call("showRewardedAd", "{\"advertise_id\":\"unit_1\"}");
        String reward = game.await("CallRewardedAdSuccess");
        // The reward JSON arrives inside a string, so its quotes are escaped. The check looks for
        // amount 1 and label reward in that escaped form.
        assertTrue(reward, reward.contains("\\\"amount\\\":1") && reward.contains("\\\"label\\\":\\\"reward\\\""));

        // Makes the next show close before the reward is given. That show must end in
        // CallRewardedAdCancel and not in CallRewardedAdFail.
        MaxRewardedAd.closeNextBeforeReward = true;
        game.call("showRewardedAd", "{\"advertise_id\":\"unit_1\"}");
        game.await("CallRewardedAdCancel");
        assertNull(game.message("CallRewardedAdFail"));
    }

    @Test
    public void aRewardedAdShownBeforeTheAdSdkHasStartedFails() throws Exception {
        // Before init there is no callback to the game at all; right after it, MAX has not answered yet.
        game.activity.init("{}");
        // Called directly on the activity right after init, without waiting for any answer, so the
        // show arrives before the ad SDK has started.
        game.activity.showRewardedAd("{\"advertise_id\":\"unit_1\"}");
        game.await("CallRewardedAdFail");
    }

    @Test
    public void aRewardedAdShownBeforeAnyLoadIsNotReady() throws Exception {
        init();
        // No loadRewardedAd has run before this show, so the unit is not ready and the game hears
        // CallRewardedAdFail.
        game.call("showRewardedAd", "{\"advertise_id\":\"unit_1\"}");
        game.await("CallRewardedAdFail");
    }

    @Test
    public void topOnLoadsAndShowsThroughItsOwnStandIn() throws Exception {
        init();
        TopOnAdUtils topOn = HYData.getInstance().getHyTopOnAdUtils();
        topOn.init(game.activity);
        game.settle();
        // Cleared after TopOn's own init, so each await below matches a message from these calls
        // and not one from init.
        UnityPlayer.messages.clear();
        topOn.showAd(game.activity, "unit_2"); // before any load: not ready
        game.await("CallRewardedAdFail");
        topOn.loadAd(game.activity, "unit_2");
        game.await("CallRewardedVideoAdLoad");
        topOn.showAd(game.activity, "unit_2");
        game.await("CallRewardedAdSuccess");
    }

    @Test
    public void theServerAreaComesBackWithItsChannelOrFails() throws Exception {
        init();
        game.call("getServerArea", "{}");
        // The area comes back as a JSON string, with its quotes included.
        assertEquals("\"sea\"", game.await("CallServerAreaSuccess"));
        // failNext fails only the next area request, so the second call gets the server's msg in
        // CallServerAreaFail.
        GameServer.failNext("/v1/AppServer/Area", "area closed");
        game.call("getServerArea", "{}");
        assertTrue(game.await("CallServerAreaFail").contains("area closed"));
    }

    @Test
    public void aLinkShareSucceedsAndAPhotoShareCanFail() throws Exception {
        init();
        game.call("shareFB", "{\"url\":\"https://example.com/invite\",\"title\":\"Join me\"}");
        // The share starts an activity for a result with the link in its content_url extra. An OK
        // answer with no extras counts as success.
        Intent link = shadowOf(game.activity).peekNextStartedActivityForResult().intent;
        assertEquals("https://example.com/invite", link.getStringExtra("content_url"));
        game.answer(Activity.RESULT_OK, new Intent());
        game.await("CallShareSuccess");

        game.call("share", "{\"shareType\":1,\"image\":\"ic_launcher\",\"title\":\"My castle\"}");
        // shareType 1 with an image name shares a photo, and the started intent must carry at
        // least one photo.
        Intent photo = shadowOf(game.activity).peekNextStartedActivityForResult().intent;
        ArrayList<?> photos = photo.getParcelableArrayListExtra("photos");
        assertTrue(photos.get(0) != null);
        // An OK result that carries an error extra is still reported as a failure.
        game.answer(Activity.RESULT_OK, new Intent().putExtra("error", "no app"));
        game.await("CallShareFail");
    }

    @Test
    public void localLanguageIsTheDevicesAndNativeLogLogs() throws Exception {
        // The qualifiers set the device locale to Vietnamese in Vietnam, so localLanguage answers
        // with the language code alone, vi.
        RuntimeEnvironment.setQualifiers("vi-rVN");
        assertEquals("vi", game.call("localLanguage", "{}"));
        game.call("nativeLog", "hello from the game");
        // nativeLog writes the game's text under the tag NativeLog at INFO level. Only the last
        // entry is checked, since other entries may share the tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NativeLog");
        assertEquals("hello from the game", logs.get(logs.size() - 1).msg);
        assertEquals(Log.INFO, logs.get(logs.size() - 1).type);
    }

    @Test
    public void theAgeCheckPageSendsTheBirthDateToAuthAndCloses() throws Exception {
        // Both settings are set before init, and together they make the age check page open after
        // the guest login.
        GameServer.setSetting("vietnam18VerifyUrl", GameServer.baseUrl() + "/age_check");
        GameServer.setSetting("is_open_PioneerTesting", "1");
        init();
        game.call("login", "{}");
        game.tap("btn_guest_login");
        String uid = new JSONObject(game.await("CallLoginSuccess")).getJSONObject("d").getString("uid");
        WebView webView = game.view("webview");
        assertEquals(GameServer.baseUrl() + "/age_check", shadowOf(webView).getLastLoadedUrl());

        // Passes the phone, full name and birth date as the page would. The date arrives as
        // 05-03-1990, day-month-year, and must reach /v1/user/Auth as 1990-03-05, year-month-day.
        game.js("page_finish", "0912345678", "Nguyen Van A", "05-03-1990");
        JsonObject auth = GameServer.requests("/v1/user/Auth").get(0).body;
        assertEquals("1990-03-05", auth.get("birthday").getAsString());
        assertEquals(uid, auth.get("uid").getAsString());
        assertEquals("Nguyen Van A", auth.get("full_name").getAsString());
        assertEquals("0912345678", auth.get("phone").getAsString());
        // No screen left means the page closed after sending.
        assertNull(game.screen());
    }
}
