/*
 * Runs a scripted session one line at a time. A line whose first word names a device or screen
 * action is dispatched on that word. Anything else is a game call, made of a method name and an
 * optional JSON argument. After every line it settles pending work and prints the state, so a
 * single script shows the whole flow.
 */
package com.sy.southeast.asia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The README's example (run by build/start.sh, not by the test run): plays Unity's and the device's
 * part. Reads the game's calls one a line ("method {json}", "tap <view id name> [list position]",
 * "type <view id name> <text>") and the device's ("wait <ms>", "result ok|cancel [key=value ...]", "account <email>", "link",
 * "js <method> [arg|arg...]") from the file named by -Dcalls, or else from standard input; after each
 * line it lets the answers arrive and prints the open screen's web page and visible texts, and the
 * toast shown since. UnityPlayer prints each message.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GameHarness game = new GameHarness();
        // An empty -Dcalls makes the run read from standard input.
        String file = System.getProperty("calls", "");
        try (BufferedReader in = new BufferedReader(file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped, so a script can carry
                // comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // Splitting into at most three words keeps the spaces in the last word. For
                // example, "type et_email a b" types "a b", and "result ok a=1 b=2" keeps both
                // extras.
                String[] words = line.split(" ", 3);
                // A third word is a list position, so "tap account_list 1" taps row 1. A
                // non-number there throws NumberFormatException and ends the run.
                if (words[0].equals("tap") && words.length > 2) {
                    game.tap(words[1], Integer.parseInt(words[2]));
                } else if (words[0].equals("tap")) {
                    game.tap(words[1]);
                } else if (words[0].equals("type")) {
                    game.type(words[1], words.length > 2 ? words[2] : "");
                } else if (words[0].equals("wait")) {
                    game.pass(Long.parseLong(words[1]));
                } else if (words[0].equals("result")) {
                    Intent data = new Intent();
                    for (String extra : words.length > 2 ? words[2].split(" ") : new String[0]) {
                        // Splits only on the first =, so "url=a=b" gives key url and value a=b. A
                        // pair without = gets an empty value.
                        String[] pair = extra.split("=", 2);
                        data.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                    }
                    // Any word other than ok counts as cancel.
                    game.answer(words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } else if (words[0].equals("account")) {
                    game.addGoogleAccount(words[1]);
                } else if (words[0].equals("link")) {
                    game.followLink();
                } else if (words[0].equals("js")) {
                    // Splits the arguments on |, and the -1 limit keeps empty ones, so "a||b"
                    // gives three arguments with the middle one empty.
                    game.js(words[1], words.length > 2 ? words[2].split("\\|", -1) : new String[0]);
                } else {
                    // The rest of the line, spaces included, is the method's argument, or null
                    // when there is none.
                    String[] call = line.split(" ", 2);
                    Object result = game.call(call[0], call.length > 1 ? call[1] : null);
                    if (result != null) {
                        System.out.println("returned " + result);
                    }
                }
                // Settling before printing lets the answers to this line arrive first.
                game.settle();
                WebView web = game.webView();
                System.out.println("screen: " + (web == null ? "" : shadowOf(web).getLastLoadedUrl() + " ") + game.texts());
                // Prints only a toast shown since the previous line.
                String toast = game.newToast();
                if (toast != null) {
                    System.out.println("toast: " + toast);
                }
            }
        }
    }
}
