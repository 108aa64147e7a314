package com.fentevo.pdmsdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import pdmsstub.CommonApiServer;

/** Starts a fresh server stand-in (stubs/server) on the port of the "pdms.api" setting, and waits for Volley answers. */
public final class TestSupport {
    private static CommonApiServer server;

    private TestSupport() {
    }

    public static void startServer() throws IOException {
        stopServer();
        int port = URI.create(System.getProperty("pdms.api")).getPort();
        server = CommonApiServer.start(port, Paths.get("stubs/server/pdms-data.txt"));
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a shown dialog whose message contains the text, and returns it. */
    public static AlertDialog awaitDialog(String text) {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void loginAs(Context context, String userId, String userName) {
        SharedPreferencesmanager.createLoginSession(context, userId, userName);
    }
}
