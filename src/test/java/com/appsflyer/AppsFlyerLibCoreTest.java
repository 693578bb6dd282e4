/*
 * Runs the deep-link path end to end against a local HTTP server. Its /link path answers a fixed
 * JSON object, and other paths get the server's own 404. Each test starts fetches, waits for their
 * worker threads by name and then reads the shared preferences file that the callback writes.
 */
package com.appsflyer;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibCoreTest {

    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/link", exchange -> {
            // Shares the key c with the link's parameters, so the merge shows which side wins.
            byte[] body = "{\"c\":\"fetched\",\"media_source\":\"ads\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits for the fetches that have been started to call back. */
    private static void awaitFetches() throws InterruptedException {
        // getAllStackTraces lists only live threads, so fetches that have already called back are
        // skipped and need no join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AttributionSource")) {
                thread.join();
            }
        }
    }

    @Test
    public void linkThatOpensTheGameIsMergedStoredAndReported() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/link?c=orig&af_sub1=x"));
        // Building AppActivity with this intent runs onCreate, which hands the link to
        // performOnDeepLinking.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        awaitFetches();
        JSONObject stored = new JSONObject(prefs.getString("deeplinkAttribution", null));
        // There are three keys: c is in both and takes the fetched value, af_sub1 comes only from
        // the link, and media_source comes only from the response.
        assertEquals(3, stored.length());
        assertEquals("fetched", stored.getString("c"));
        assertEquals("x", stored.getString("af_sub1"));
        assertEquals("ads", stored.getString("media_source"));
        assertTrue(ShadowLog.getLogsForTag("yjr_Appsflyer").stream().map(l -> l.msg).collect(Collectors.toList())
                .containsAll(List.of("attribute: c = fetched", "attribute: af_sub1 = x", "attribute: media_source = ads")));
    }

    @Test
    public void failureStoresTheOriginalParametersOnlyForAListener() throws Exception {
        AppsFlyerConversionListener listener = mock(AppsFlyerConversionListener.class);
        AppsFlyerLibCore.registerConversionListener(listener);
        AppsFlyerLibCore.performOnDeepLinking(context, Uri.parse(base + "/missing?c=orig"));
        awaitFetches();
        // The 404 takes the failure path, so the link's c=orig is stored without any merge.
        assertEquals("{\"c\":\"orig\"}", prefs.getString("deeplinkAttribution", null));
        verify(listener).onAttributionFailure("HTTP 404");

        // commit writes at once, so the second round starts from an empty file.
        prefs.edit().clear().commit();
        AppsFlyerLibCore.registerConversionListener(null);
        AppsFlyerLibCore.performOnDeepLinking(context, Uri.parse(base + "/missing?c=orig"));
        awaitFetches();
        assertFalse(prefs.contains("deeplinkAttribution"));
    }
}
