/*
 * Launches MainActivity once and prints what it did: the URL its WebView loaded, each dialog it
 * showed with its open state and texts, and each path the stub servers received. It waits for
 * sdk/init before printing, so requests sent after launch returns are included in the list.
 */
package meng52;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

/**
 * The README's start command: launches MainActivity under Robolectric with the stand-in servers and
 * prints what it shows. Not part of the test suite (surefire excludes it).
 */
public class StartApp extends GameTestBase {

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("WebView loads: " + shadowOf(webView(activity)).getLastLoadedUrl());
        // Each recorded request is a map whose "_path" entry holds the path the stub server was
        // asked for.
        waitFor(() -> StubServers.requests().stream().anyMatch(r -> "sdk/init".equals(r.get("_path"))));
        // Dialogs that were shown and later dismissed are still listed, hence the "(closed)"
        // label.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " (showing)" : " (closed)")
                    + texts(dialog.getWindow().getDecorView()));
        }
        for (java.util.Map<String, String> request : StubServers.requests()) {
            System.out.println("Server got: " + request.get("_path"));
        }
    }

    /**
     * Walks the view tree depth-first in child order and gives each TextView's text in brackets.
     * Other leaf views add nothing, so a layout with two TextViews "A" and "B" gives " [A] [B]".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
