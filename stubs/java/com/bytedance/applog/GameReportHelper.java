// Stand-in for ByteDance AppLog's GameReportHelper: records each event with its args as text; no network.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    // e.g. "register:phone:true", "purchase::::1:phone:¥:true:6"
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onEventRegister(String method, boolean success) {
        events.add("register:" + method + ":" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num,
            String channel, String currency, boolean success, int amount) {
        events.add("purchase:" + type + ":" + name + ":" + id + ":" + num + ":" + channel + ":"
                + currency + ":" + success + ":" + amount);
    }
}
