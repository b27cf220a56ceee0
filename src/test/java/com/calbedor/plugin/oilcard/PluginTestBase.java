package com.calbedor.plugin.oilcard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.stubserver.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Does the host's part for each test: a fresh stand-in API server, the host setting, a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected ApiServer server;
    private HttpServer canned;

    @Before
    public void startHost() {
        // Port 0 lets the system pick a free port, so each test gets its own server and no fixed
        // port can collide.
        server = ApiServer.start(0);
        // Requests go to the host in this system property, so it is set before any screen starts.
        System.setProperty("oilcard.api", server.baseUrl());
        signIn(1001);
    }

    @After
    public void stopHost() {
        server.stop();
        // This field is only set when a test called canned(), so it can still be null here.
        if (canned != null) {
            canned.stop(0);
        }
        // The property and the user are process-wide, so they are cleared to keep one test's host
        // and sign-in out of the next.
        System.clearProperty("oilcard.api");
        UserHelper.setUser(null);
    }

    /** Signs the user in through the sign-in stand-in; 0 signs out. */
    protected static void signIn(int userId) {
        UserHelper.setUser(userId == 0 ? null : new User(userId, "token-" + userId));
    }

    /** Points the plug-in at a server whose answer to each request's query is {@code reply}'s; "500" fails it. */
    protected void canned(Function<String, String> reply) throws IOException {
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            // The query is null when the request has none, and reply gets it as it is.
            String answer = reply.apply(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so Chinese text is sent
            // whole. Only the exact answer "500" gets status 500.
            exchange.sendResponseHeaders(answer.equals("500") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        canned.start();
        // This replaces the host set in startHost, so later requests reach this server instead of
        // server.
        System.setProperty("oilcard.api", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    /** Runs the main looper, where requests answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Answers are posted to the main looper, and Robolectric runs it only when idled, so
            // without this the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A plain GET, as the browser makes when it opens a pay page. */
    protected static String httpGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws on an error status, so such a page fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
