// Stand-in for Unity: UnitySendMessage prints each message and keeps it for a test or the example to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /**
     * Every message sent, in order, as {obj, method, msg}. Clear it with messages.clear().
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
