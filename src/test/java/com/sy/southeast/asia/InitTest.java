/*
 * Checks the game's init call against GameServer. A normal init sends one request and returns
 * CallInitSuccess carrying a token, followed by CallInitAdSuccess. A failed init request returns
 * CallInitFail carrying the server's message. A forced-update setting leaves the update text on
 * the open screen.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        // Set before any call, as the game does before calling into the SDK.
        game.activity.setGameObjectName("Game");
    }

    @Test
    public void initReachesTheServerAndComesBackAsCallInitSuccess() throws Exception {
        // Confirms the SDK's application class is the one Robolectric built, so its startup work
        // ran before the activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HYSdkApplication);
        game.call("init", "{}");
        String payload = game.await("CallInitSuccess");
        // Exactly one request, so init reached the server once and wasn't repeated.
        assertEquals(1, GameServer.requests("/v1/AppSdk/init").size());
        assertTrue(payload, payload.contains("token"));
        game.await("CallInitAdSuccess");
        assertNull(game.message("CallInitFail"));
    }

    @Test
    public void aServerErrorComesBackAsCallInitFail() throws Exception {
        GameServer.failNext("/v1/AppSdk/init", "maintenance");
        game.call("init", "{}");
        assertTrue(game.await("CallInitFail").contains("maintenance"));
        assertNull(game.message("CallInitSuccess"));
    }

    @Test
    public void theServersForcedUpdateShowsTheUpdateMessage() throws Exception {
        // The setting's value is a store URL on GameServer itself.
        GameServer.setSetting("openForcedUpdate", GameServer.baseUrl() + "/store");
        game.call("init", "{}");
        game.await("CallInitSuccess");
        assertTrue(game.texts().toString(), game.texts().contains(game.activity.getString(R.string.open_store_url)));
    }
}
