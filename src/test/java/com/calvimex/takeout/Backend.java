package com.calvimex.takeout;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.calvimex.takeout.server.TakeoutServer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.manager.PreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one stand-in backend from stubs/server for the whole run, on a free loopback port,
 * with the app pointed at it; and a wait that runs the main looper until the app's replies arrived.
 */
public final class Backend {

    private static TakeoutServer server;

    public static synchronized TakeoutServer start() {
        if (server == null) {
            try {
                server = TakeoutServer.start(0);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Set at every start: a test class in another Robolectric sandbox has its own server.
        System.setProperty("takeout.server", "http://127.0.0.1:" + server.getPort());
        // Each test gets new file folders, but FileProvider keeps the first test's roots in a static cache.
        try {
            ((java.util.Map<?, ?>) field(android.support.v4.content.FileProvider.class, null, "sCache")).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** Logs a phone number in on the backend and stores its token as the app does; for tests of later jobs. */
    public static String login(String phone) {
        post("/api/logins/code", "phone_number=" + phone);
        String code = start().store().lastCode(phone);
        String token = post("/api/logins", "phone_number=" + phone + "&code=" + code)
                .getAsJsonObject("data").get("token").getAsString();
        PreferenceManager.setSharedPreferences("login_token", token);
        return token;
    }

    /** A form POST straight to the backend, as the user's token (if stored) allows; returns the reply envelope. */
    public static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            String token = PreferenceManager.getSharedPreferences("login_token", "");
            if (!token.isEmpty()) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A rule for every test class: after each test, lets the work still on its way end while this test's app is
     * alive, so that none lands in the next test's set-up: it runs the main looper until, twice in a row, the
     * backend got no new request and no call, image load or worker thread of the app is running; then it closes
     * the test's windows.
     */
    public static TestRule settle() {
        return new ExternalResource() {
            @Override
            protected void after() {
                int seen = -1;
                for (int i = 0, quiet = 0; i < 200 && quiet < 2; i++) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    quiet = seen == server.served() && !working() ? quiet + 1 : 0;
                    seen = server.served();
                }
                // The test's windows close with it: what still comes later can't lay them out in the next set-up.
                WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
                for (String name : windows.getViewRootNames()) {
                    windows.removeView(windows.getRootView(name), true);
                }
            }
        };
    }

    /**
     * True while the app's okhttp clients (HttpManager's and Retrofit's) run a call, Glide loads an image, or one of
     * the threads of okhttp, RxJava and Glide is running (a reply being read, before it is posted to the main looper).
     */
    private static boolean working() {
        try {
            int running = HttpClient.getClient().getDispatcher().getRunningCallCount()
                    + ((okhttp3.OkHttpClient) field(RetrofitManaer.class, null, "client")).dispatcher().runningCallsCount();
            Object glide = field(Glide.class, null, "glide");
            if (glide != null) {
                running += ((java.util.Map<?, ?>) field(Engine.class, field(Glide.class, glide, "engine"), "jobs")).size();
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getName();
                if ((name.startsWith("OkHttp") || name.startsWith("Rx") || name.startsWith("fifo-pool"))
                        && thread.getState() == Thread.State.RUNNABLE) {
                    running++;
                }
            }
            return running > 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the condition holds (replies come back on okhttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Backend() {
    }
}
