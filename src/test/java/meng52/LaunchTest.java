package meng52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import stubs.server.StubServers;

public class LaunchTest extends GameTestBase {

    private static java.util.List<String> paths() {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (java.util.Map<String, String> r : StubServers.requests()) list.add(r.get("_path"));
        return list;
    }

    @Test
    public void launchFetchesConfigAndLoadsGameUrl() {
        MainActivity activity = launch();
        assertEquals("http://cfg.example/game/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        waitFor(() -> paths().contains("sdk/init"));
        assertTrue(paths().contains("stat/deviceActive"));
    }
}
