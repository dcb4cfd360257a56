/*
 * Robolectric tests that call the role and event methods through GameHarness, then read three
 * outlets: the log events GameServer received, the events AppsFlyerLib logged, and the day's event
 * log file under external files. report and afReports search the log events, while appsFlyer
 * searches AppsFlyer's log from newest to oldest. Timed work is forced rather than waited for. The
 * online-time task is pulled off a swapped-in scheduler and run at once, and the server-queued
 * events come after advancing the main looper.
 */
package com.sy.southeast.asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.hy.sdk.HYCommon;
import com.hy.sdk.HYData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

/** Role reports, custom events and tracking, server-queued events. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Numbers in the role JSON come back as strings. assertRole shows the renames: roleLevel
     * becomes level and userBalance becomes remain_quantity.
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"serverId\":\"s2\",\"serverName\":\"Two\","
            + "\"roleLevel\":12,\"vipLevel\":3,\"power\":900,\"userBalance\":\"40\"}";
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        game.activity.setGameObjectName("Game");
    }

    private void init() throws Exception {
        game.call("init", "{}");
        game.await("CallInitSuccess");
    }

    /** The log server's report of that eventType, "data" unwrapped. */
    private static JsonObject report(String eventType) {
        for (JsonObject e : GameServer.logEvents()) {
            if (e.get("eventType").getAsString().equals(eventType)) {
                // Takes the first match in log order, so a repeated eventType gives its earliest
                // report.
                return e.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no " + eventType + " in " + GameServer.logEvents());
    }

    /** The events tracked through AFReport on the log server. */
    private static List<String> afReports() {
        List<String> events = new ArrayList<>();
        for (JsonObject e : GameServer.logEvents()) {
            if (e.get("eventType").getAsString().equals("AFReport")) {
                events.add(e.getAsJsonObject("data").get("event").getAsString());
            }
        }
        return events;
    }

    private static Map<String, Object> appsFlyer(String event) {
        List<Map.Entry<String, Map<String, Object>>> logged = AppsFlyerLib.getInstance().getLoggedEvents();
        // Reversed so the loop meets the latest event of that name first.
        Collections.reverse(logged);
        for (Map.Entry<String, Map<String, Object>> e : logged) {
            if (e.getKey().equals(event)) {
                // A null map means the event went out without params. It becomes empty so callers
                // can test isEmpty.
                return e.getValue() == null ? Collections.emptyMap() : e.getValue();
            }
        }
        throw new AssertionError("AppsFlyer did not get " + event);
    }

    private static void assertRole(JsonObject data) {
        String[][] fields = {{"role_id", "r7"}, {"role_name", "Ann"}, {"server_id", "s2"}, {"server_name", "Two"},
                {"level", "12"}, {"vip_level", "3"}, {"power", "900"}, {"remain_quantity", "40"}};
        for (String[] f : fields) {
            // The field name is the failure message; getAsString turns the number 12 into "12".
            assertEquals(f[0], f[1], data.get(f[0]).getAsString());
        }
    }

    @Test
    public void roleCallsReachTheLogServerWithTheRoleAndItsTrackedEvents() throws Exception {
        init();
        // The online-time report waits 3 minutes on the SDK's single-thread scheduler. Its queue is
        // out of reach behind Executors' wrapper, so the SDK gets a bare one whose queue the test reads.
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        Field field = HYCommon.class.getDeclaredField("scheduler");
        field.setAccessible(true);
        // Set before the role calls, so the online-time task is queued on this executor.
        field.set(HYData.getInstance().getHYCommon(), scheduler);

        game.call("createRole", ROLE);
        assertRole(report("CreateRole"));
        game.call("submitRole", ROLE);
        assertRole(report("RoleLogin"));
        game.call("upgradeRole", ROLE);
        game.call("selectServer", ROLE);
        // roleLevel12 carries the level from ROLE in its name; the list itself is the failure
        // message.
        assertTrue(afReports().toString(), afReports().containsAll(
                Arrays.asList("event_createRole", "event_enterGame", "roleLevel12", "event_selectServer")));

        RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) scheduler.getQueue().peek();
        // About 180 s remain, less the few seconds the test has taken so far.
        assertTrue(task.getDelay(TimeUnit.SECONDS) > 170);
        scheduler.remove(task);
        // The task is removed and run on the test thread so the report is sent now; shutdownNow
        // then stops the executor's thread.
        task.run();
        scheduler.shutdownNow();
        game.settle();
        JsonObject online = report("GameOnlineTime");
        assertRole(online);
        // The value is 180 although the task ran at once, so the reported seconds come from the
        // scheduled delay, not from the time that passed.
        assertEquals(180, online.get("seconds").getAsInt());
    }

    @Test
    public void aCustomEventReachesTheLogServerAppsFlyerFirebaseAndTheDaysLogFile() throws Exception {
        init();
        game.call("reportCustomEvent", "{\"eventName\":\"boss_kill\",\"eventParams\":{\"boss\":\"dragon\"}}");
        assertTrue(afReports().contains("boss_kill"));
        assertEquals("dragon", appsFlyer("boss_kill").get("boss"));

        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The file name carries today's date as yyyyMMdd in the default time zone.
        File file = new File(dir, "event_track_log_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        String text = "";
        // Polls up to 100 times at 10 ms each, about 1 s in all, because the line can appear after
        // the call has returned.
        for (int i = 0; i < 100 && !text.contains("boss_kill"); i++) {
            Thread.sleep(10);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The record is written after the Firebase call returns, so the line shows Firebase took it.
        assertTrue(text, text.contains("GAME ") && text.contains("trackEvent: boss_kill\neventKey: boss\neventValue: dragon"));
        // SDK-internal events land in the same file, marked as such.
        assertTrue(text, text.contains("trackEvent: first_SdkLoginLoading"));
    }

    @Test
    public void withAfLogStatOffAnEventSkipsTheLogServerButStillGoesOut() throws Exception {
        // Set before init so the setting is in place when the SDK starts.
        GameServer.setSetting("af_log_stat", 0);
        init();
        game.call("reportCustomEvent", "{\"eventName\":\"daily_gift\"}");
        assertFalse(afReports().contains("daily_gift"));
        // AppsFlyer still gets daily_gift, with no params.
        assertTrue(appsFlyer("daily_gift").isEmpty());
    }

    @Test
    public void afterLoginTheServersQueuedEventsAreTrackedAndAcknowledged() throws Exception {
        GameServer.setSetting("quick_stat", 1);
        init();
        game.call("login", "{}");
        // The uid sits under d in the CallLoginSuccess payload; the events are queued for that uid
        // after login.
        String uid = new JSONObject(game.await("CallLoginSuccess")).getJSONObject("d").getString("uid");
        GameServer.queueEvent(uid, "af_tutorial_done", Collections.singletonMap("stage", "3"));
        GameServer.queueEvent(uid, "af_day2", null);

        // Advancing 31 s of main-looper time fires the query, and exactly one Query request is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        game.settle();
        assertEquals(1, GameServer.requests("/v1/Report/Query").size());
        List<String> finished = new ArrayList<>();
        for (GameServer.Request r : GameServer.requests("/v1/Report/Finish")) {
            finished.add(r.body.get("eventId").getAsString());
        }
        // the acknowledgements go out in parallel, in no set order
        Collections.sort(finished);
        assertEquals(Arrays.asList("af_day2", "af_tutorial_done"), finished);
        // The queued params map reaches AppsFlyer; af_day2 was queued with null params.
        assertEquals("3", appsFlyer("af_tutorial_done").get("stage"));
        assertTrue(afReports().containsAll(Arrays.asList("af_tutorial_done", "af_day2")));
    }
}
