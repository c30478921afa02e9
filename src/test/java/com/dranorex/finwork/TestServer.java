/*
 * Runs one StubServer per test JVM and lets tests read the SMS codes it issued and wait for the
 * app's asynchronous answers. start must run before the app reads its host setting; smsCode and
 * await then work against the shared sServer.
 */
package com.dranorex.finwork;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranorex.stubserver.Store;
import com.dranorex.stubserver.StubServer;
import com.dranorex.stubserver.User;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server, started once for the tests on a free port of this machine, and the wait for
 * the app's calls to it: their answers come back on the main looper.
 */
public final class TestServer {
    /**
     * Static, so every test class in the same JVM shares one server and its stored users.
     */
    private static StubServer sServer;

    private TestServer() {
    }

    /** Starts the server (once) and points the app's host setting at it; call before the app starts. */
    public static void start() throws IOException {
        if (sServer == null) {
            sServer = StubServer.start(0);
        }
        System.setProperty(App.HOST_SETTING, "http://127.0.0.1:" + sServer.port());
    }

    /** The last SMS code the server sent to the phone (as the phone would receive it); null when none. */
    public static String smsCode(String phone) {
        Store store = sServer.store();
        synchronized (store) {
            User user = store.user(phone);
            // A registered user's own code wins; a phone with no user falls back to the smsCodes
            // map.
            return user != null && user.smsCode != null ? user.smsCode : store.smsCodes.get(phone);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Answers arrive as main-looper tasks, so the looper is idled before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without failing.
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out waiting for the server's answer");
    }
}
