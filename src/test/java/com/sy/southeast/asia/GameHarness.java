/*
 * Drives MainActivity under Robolectric the way the game and the device would. The constructor
 * resets static SDK state, starts and resets GameServer, clears UnityPlayer.messages and only then
 * sets up the activity, so each test begins like a fresh process. call() invokes a public method
 * by reflection and then settle(). settle() alternates idling the main looper, polling the HTTP
 * executor and opening or destroying the FragmentActivityWrapper screens the SDK started. Results
 * are read back through message() and await() over UnityPlayer.messages. Views on the topmost
 * screen are reached by id name through view, tap, type and texts, and the screens list works as a
 * stack above main.
 */
package com.sy.southeast.asia;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hy.gpay.GpayHelper;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdk;
import com.hy.sdk.HyPayMgr;
import com.hy.sdk.R;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.core.net.HttpRequestImpl;
import com.hy.sdk.ui.fragment.WebViewFragment;
import com.hy.sdk.ui.wrapper.FragmentActivityWrapper;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

/**
 * Plays Unity's and the device's part around the program: starts the launcher activity, makes the
 * game's calls by name, lets the server's answers arrive and opens the screens the SDK starts.
 */
public class GameHarness {
    /**
     * The game's own activity, which every native call is invoked on and which stays at the bottom
     * of the screen stack.
     */
    public final MainActivity activity;
    /**
     * Controller of the game's activity, used by top() when no SDK screen is open so it can be
     * paused and resumed around screens.
     */
    private final ActivityController<MainActivity> main;
    /**
     * Stack of SDK screens, with the last entry on top; openStartedScreens pushes started ones and
     * removes those that are finishing.
     */
    private final List<ActivityController<FragmentActivityWrapper>> screens = new ArrayList<>();
    /**
     * ShadowToast's shown count at the previous newToast() call, so only toasts shown after that
     * call are reported.
     */
    private int toastsSeen;

    /**
     * Order matters: state is reset and the server is reset before the activity is built, so its
     * onCreate sees a clean SDK. Messages are cleared so await() can't pick up a previous test's
     * payload.
     */
    public GameHarness() {
        freshProcess();
        GameServer.start();
        GameServer.reset();
        UnityPlayer.messages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    /**
     * Robolectric keeps static state from one test to the next in the same JVM: puts back what a
     * new process of the game would start with.
     */
    private static void freshProcess() {
        // Each reflective write replaces state a previous test left in a singleton or static
        // field; a misspelled field name fails here rather than leaking state.
        try {
            set(HYSdk.getInstance(), "isInit", false);
            set(HYSdk.getInstance(), "isSilentLogin", false);
            set(HYSdk.getInstance(), "isSilentInit", false);
            // Without this, the first login of a test that runs within 2 s of the previous test's
            // login would be dropped.
            unthrottle();
            HYSdk.resetLoginState();
            set(null, YqGameCallback.class.getDeclaredField("_UID"), "");
            // the pay module keeps its billing client, pay state and throttles as statics would
            HyPayMgr.isPayingProcess = false;
            set(HYData.getInstance().getHyPayMgr(), "lastQueryMills", 0L);
            // The constructor is looked up with getDeclaredConstructor and made accessible so a
            // non-public one works; the fresh instance replaces the pay module kept from an
            // earlier test.
            Constructor<GpayHelper> gpay = GpayHelper.class.getDeclaredConstructor();
            gpay.setAccessible(true);
            HYData.getInstance().getHyPayMgr().setPayModule(gpay.newInstance());
            set(null, WebViewFragment.class.getDeclaredField("isRunning"), false);
            set(HYData.getInstance().getHyMaxAdUtils(), "inited", false);
            set(HYData.getInstance().getHyMaxAdUtils(), "rewardedAd", null);
            set(HYData.getInstance().getHyTopOnAdUtils(), "inited", false);
            set(HYData.getInstance().getHyTopOnAdUtils(), "mRewardVideoAd", null);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so the constructor need not declare a reflective exception; it
            // means a field or constructor name no longer matches.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the next login() and login tap through at once (the SDK drops them within 2 s and 0.5 s). */
    public static void unthrottle() {
        // Zero timestamps make the elapsed time since the last login or click huge, so neither
        // throttle window applies.
        try {
            set(HYSdk.getInstance(), "lastLoginOrPayMills", 0L);
            set(null, LoginManager.class.getDeclaredField("lastClickTime"), 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks the field up on the target's runtime class only, since getDeclaredField doesn't search
     * superclasses; the target must be non-null.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        set(target, target.getClass().getDeclaredField(name), value);
    }

    /**
     * A null target writes a static field; setAccessible allows private fields.
     */
    private static void set(Object target, Field field, Object value) throws ReflectiveOperationException {
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The game's call of a native method by name, with its one string argument or none. */
    public Object call(String method, String arg) throws Exception {
        // Takes the first public method, inherited ones included, whose name matches. A null arg
        // needs zero parameters; otherwise exactly one String parameter is required. Among
        // overloads that both match, getMethods gives no fixed order.
        for (Method m : activity.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == (arg == null ? 0 : 1)
                    && (arg == null || m.getParameterTypes()[0] == String.class)) {
                // Any exception the method throws arrives wrapped in InvocationTargetException.
                Object result = m.invoke(activity, arg == null ? new Object[0] : new Object[]{arg});
                // Settling before returning lets posted work, requests and screens the call
                // started take effect before the test looks.
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Runs the main looper until no request is in flight and nothing more is posted. */
    public void settle() throws InterruptedException {
        // Ends after three quiet rounds in a row or after 600 rounds. A quiet round had no request
        // in flight before idling, opened or closed no screen, and left the looper idle. For
        // example, busy, busy, quiet, quiet, quiet ends after five rounds, since a busy round
        // resets the count to 0.
        for (int quiet = 0, i = 0; quiet < 3 && i < 600; i++) {
            // Sampled before idling, so a request that finishes while the looper runs still makes
            // this round count as busy, and its posted callback is caught next round.
            boolean busy = requestsInFlight();
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = openStartedScreens();
            quiet = busy || changed || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            // The sleep lets executor threads progress; 20 ms while busy gives at most about 12 s
            // for the 600 rounds.
            Thread.sleep(busy ? 20 : 5);
        }
    }

    /** Settles until the game has received the named message, and returns its payload. */
    public String await(String unityMethod) throws InterruptedException {
        // Checks before settling, so a message that already arrived returns at once. It returns
        // the latest match even if it predates the call, which is why tests clear
        // UnityPlayer.messages before repeating a call. Gives up after 100 rounds of settle plus
        // 50 ms.
        for (int i = 0; i < 100; i++) {
            String payload = message(unityMethod);
            if (payload != null) {
                return payload;
            }
            settle();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + unityMethod + " in " + messages());
    }

    /** The payload of the latest message of that name, or null. */
    public String message(String unityMethod) {
        // Holds the list's lock while scanning. Entry index 1 is the method name and index 2 the
        // payload; scanning from the end returns the newest match.
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i)[1].equals(unityMethod)) {
                    return UnityPlayer.messages.get(i)[2];
                }
            }
        }
        return null;
    }

    /**
     * Formats every recorded message as "method payload", in arrival order; used in failure
     * messages.
     */
    public List<String> messages() {
        List<String> list = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                list.add(m[1] + " " + m[2]);
            }
        }
        return list;
    }

    /**
     * Reads the private executor of the HttpRequestImpl singleton. Busy means a running thread or
     * a queued task; work a finished task posted to the main looper is caught by settle's idle
     * check instead.
     */
    private static boolean requestsInFlight() {
        try {
            Field field = HttpRequestImpl.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(HttpRequestImpl.getInstance());
            return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's part: starts the SDK's screens and destroys the ones that finished. */
    private boolean openStartedScreens() {
        // Drains every activity start recorded on the application. Only intents naming
        // FragmentActivityWrapper become screens; any other started intent is consumed and
        // ignored.
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(FragmentActivityWrapper.class.getName())) {
                // The covered activity is paused before the new screen is created, started and
                // resumed by setup().
                top().pause();
                screens.add(Robolectric.buildActivity(FragmentActivityWrapper.class, intent).setup());
                changed = true;
            }
        }
        // Iterates over a copy because finishing screens are removed from the list inside the
        // loop.
        for (ActivityController<FragmentActivityWrapper> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing()) {
                // as on a device, the activity beneath a closing top one is resumed before it stops
                boolean wasTop = c == top();
                screens.remove(c);
                if (wasTop) {
                    c.pause();
                    top().resume();
                }
                c.stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Falls back to the game's activity when no SDK screen is open.
     */
    private ActivityController<? extends Activity> top() {
        return screens.isEmpty() ? main : screens.get(screens.size() - 1);
    }

    /** The open SDK screen, or null. */
    public FragmentActivity screen() {
        // Null means the game's own activity is what shows.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** The root view of the open SDK screen's dialog. */
    public View root() {
        FragmentActivity screen = screen();
        if (screen == null) {
            throw new AssertionError("no screen is open");
        }
        // If the screen holds a fragment tagged "login_dialog" that currently has a dialog, views
        // live in that dialog's window; otherwise they are searched in the activity's window. The
        // cast assumes that tag always names a DialogFragment.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login_dialog");
        return dialog != null && dialog.getDialog() != null
                ? dialog.getDialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        // getIdentifier returns 0 for an unknown name, which skips the lookup; the failure lists
        // the visible texts. The unchecked cast means a wrong T fails with ClassCastException
        // where the caller assigns it.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + texts());
        }
        return (T) view;
    }

    public void tap(String idName) throws InterruptedException {
        // Fails through view() if the id isn't on the open screen, then settles so the click's
        // effects are done.
        view(idName).performClick();
        settle();
    }

    /** Taps the item at this position of the list with this id name. */
    public void tap(String idName, int position) throws InterruptedException {
        // performItemClick needs the row's child view, whose index counts from the first visible
        // row. With first visible 3, position 5 uses child 2; a row outside the visible range
        // gives a null view.
        ListView list = view(idName);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Only sets the text and doesn't settle, since tests tap a button right after.
     */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The texts shown on the open screen, in layout order. */
    public List<String> texts() {
        // Empty when no SDK screen is open, rather than listing the game's activity.
        List<String> texts = new ArrayList<>();
        if (screen() != null) {
            collect(root(), texts);
        }
        return texts;
    }

    /**
     * Depth-first walk, so texts come in layout order. A view that isn't shown, itself or through
     * an ancestor, is skipped with its whole subtree, and empty texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Time passes on the device: the SDK's intervals read the clock, its posted work runs on the main looper's. */
    public void pass(long millis) throws InterruptedException {
        // Real sleep moves the wall clock the throttles read, and idleMainLooper advances the
        // looper's clock by the same span, running delayed posts due within it.
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /** The latest toast shown since the last call, or null. */
    public String newToast() {
        // Reports only the latest toast when several appeared. With counts going 2 then 4, the
        // fourth toast's text is returned; a following call with no new toast returns null.
        int shown = ShadowToast.shownToastCount();
        String toast = shown > toastsSeen ? ShadowToast.getTextOfLatestToast() : null;
        toastsSeen = shown;
        return toast;
    }

    /**
     * Answers the latest activity started for a result (Facebook's page), as that page would, on the
     * activity it was started from: the open SDK screen, else the game's.
     */
    public void answer(int resultCode, Intent data) throws InterruptedException {
        // The for-result start is looked up on this one activity, so one started from another
        // activity isn't found.
        Activity from = screen() != null ? screen() : activity;
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no activity was started for a result");
        }
        // Delivers the result to onActivityResult with the request code the recorded start used,
        // then settles the follow-up work.
        shadowOf(from).receiveResult(started.intent, resultCode, data);
        settle();
    }

    /** Puts a Google account on the device. */
    public void addGoogleAccount(String email) {
        // Adds an account of type "com.google" with no password and no extras.
        AccountManager.get(activity).addAccountExplicitly(new Account(email, "com.google"), null, null);
    }

    /** Puts a web browser on the device. */
    public void addBrowser() {
        // Installs a package, registers one of its activities and gives it a VIEW filter for http
        // and https with BROWSABLE and DEFAULT, so an http(s) view intent resolves to that
        // activity.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[]{new Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(browser);
        ComponentName page = new ComponentName(browser.packageName, browser.packageName + ".Page");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    /** The open screen's web page, or null. */
    public WebView webView() {
        // Null when no screen is open, no view has that id, or the view is hidden or not a
        // WebView.
        View view = screen() == null ? null : root().findViewById(R.id.webview);
        return view instanceof WebView && view.isShown() ? (WebView) view : null;
    }

    /**
     * A person taps the open page's first link: the page is read from its server and the link's URL,
     * loaded through the SDK's WebViewClient, is reported finished to it.
     */
    public void followLink() throws Exception {
        // The last URL loaded into the WebView is fetched over a real connection; the \A delimiter
        // makes Scanner read the whole body as one token.
        WebView web = view("webview");
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        // Only the first double-quoted href counts.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        if (!link.find()) {
            throw new AssertionError("no link on " + url);
        }
        String target = URI.create(url).resolve(link.group(1)).toString();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The return value is ignored, so onPageFinished is reported for the link even when the
        // client handles the load itself.
        client.shouldOverrideUrlLoading(web, target);
        client.onPageFinished(web, target);
        settle();
    }

    /** The open page calls the SDK's JavaScript interface "android", on a thread of its own as a page does. */
    public void js(String method, String... args) throws Exception {
        // Methods match by name and argument count only, with every argument passed as a String.
        Object page = shadowOf((WebView) view("webview")).getJavascriptInterface("android");
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Run on a new thread and awaited with get(); an exception from the method
                // surfaces as ExecutionException. Settling afterwards runs whatever it posted to
                // the main looper.
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(page, (Object[]) args));
                new Thread(call).start();
                call.get();
                settle();
                return;
            }
        }
        throw new NoSuchMethodException(method + " with " + args.length + " arguments");
    }
}
