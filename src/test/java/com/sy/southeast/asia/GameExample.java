package com.sy.southeast.asia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The README's example (run by build/start.sh, not by the test run): plays Unity's part. Reads the
 * game's calls one a line ("method {json}", "tap <view id name>", "type <view id name> <text>")
 * from the file named by -Dcalls, or else from standard input; after each line it lets the answers
 * arrive and prints the visible texts of the open screen. UnityPlayer prints each message.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GameHarness game = new GameHarness();
        String file = System.getProperty("calls", "");
        try (BufferedReader in = new BufferedReader(file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] words = line.split(" ", 3);
                if (words[0].equals("tap")) {
                    game.tap(words[1]);
                } else if (words[0].equals("type")) {
                    game.type(words[1], words.length > 2 ? words[2] : "");
                } else {
                    String[] call = line.split(" ", 2);
                    Object result = game.call(call[0], call.length > 1 ? call[1] : null);
                    if (result != null) {
                        System.out.println("returned " + result);
                    }
                }
                game.settle();
                System.out.println("screen: " + game.texts());
            }
        }
    }
}
