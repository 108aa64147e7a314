package com.fentevo.pdmsdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.fentevo.pdmsdemo.sharedprefs.SharedPreferencesmanager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pdmsstub.CommonApiServer;

/** Starts a fresh server stand-in (stubs/server) on the port of the "pdms.api" setting, and waits for Volley answers. */
public final class TestSupport {
    private static CommonApiServer server;
    private static HttpServer emptyServer;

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
        if (emptyServer != null) {
            emptyServer.stop(0);
            emptyServer = null;
        }
    }

    /** In place of the stand-in, a server that answers every call with an empty body. */
    public static void startEmptyServer() throws IOException {
        stopServer();
        emptyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("pdms.api")).getPort()), 0);
        emptyServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        emptyServer.start();
    }

    /** Waits until the progress dialog has been shown and dismissed again. */
    public static void awaitProgressClosed(Dialog progress) {
        idleUntil(() -> ShadowDialog.getShownDialogs().contains(progress) && !progress.isShowing());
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
