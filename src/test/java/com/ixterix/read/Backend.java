/*
 * Starts a MockWebServer for Robolectric tests and points OkHttpUrls at it through the
 * API_PROPERTY system property, so requests keep their path but reach this server. Tests register
 * answers by path and send requests, then check them with url, form or count; url and form wait
 * through waitFor while the main looper runs the posted callbacks. close must run afterwards so
 * that later requests go to their written host again.
 */
package com.ixterix.read;

import android.os.Looper;

import com.ixterix.read.utils.OkHttpUrls;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' backend: answers each path with the JSON given for it (404 otherwise), records the
 * requests, and points OkHttpUrls at itself.
 */
public class Backend extends Dispatcher {

    /**
     * Held in a static field so the logger, and the WARNING level set on it, aren't
     * garbage-collected.
     */
    private static final Logger serverLog = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because dispatch runs on the server's threads while tests read them
     * on their own thread.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public Backend() throws IOException {
        serverLog.setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start();
        // server.url("/") gives the server's base address, whose scheme, host and port route uses.
        System.setProperty(OkHttpUrls.API_PROPERTY, server.url("/").toString());
    }

    public Backend answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // Answers are matched by encoded path only, so the query string never changes the answer.
        String body = answers.get(request.getRequestUrl().encodedPath());
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }

    /** How many requests reached the path so far. */
    public int count(String path) {
        int n = 0;
        for (RecordedRequest request : requests) {
            n += request.getRequestUrl().encodedPath().equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The n-th request (from 1) to the path, waited for. */
    private RecordedRequest request(String path, int n) {
        // After the wait at least n matches exist, so the loop below returns one.
        waitFor(() -> count(path) >= n);
        int seen = 0;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path) && ++seen == n) {
                return request;
            }
        }
        throw new AssertionError(path);
    }

    /** The url of the n-th request (from 1) to the path, waited for. */
    public HttpUrl url(String path, int n) {
        return request(path, n).getRequestUrl();
    }

    /** The form fields of the first request to the path, waited for. */
    public HttpUrl form(String path) {
        // A form body uses query-string encoding, so prefixing a placeholder url lets HttpUrl
        // parse the fields; reading consumes the body, so a second call for the same path gets no
        // fields.
        return HttpUrl.get("http://form/?" + request(path, 1).getBody().readUtf8());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once, without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the callbacks OkHttpUrls posted to the main thread, which is how requestSuccess
            // code executes in tests.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void close() throws IOException {
        System.clearProperty(OkHttpUrls.API_PROPERTY);
        server.shutdown();
    }
}
