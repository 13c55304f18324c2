/*
 * Checks HTTPUtils against LoopbackServer, a local server that each test scripts with answer and
 * reads back with next, one recorded request per call. HTTPUtils keeps static state between calls,
 * so setUp puts that state back before every test. Without this, a backup chosen or a login done
 * in one test would change the next test. Services that HTTPUtils starts are read from
 * Robolectric's shadow of the application, so each test can tell whether a failing or expired call
 * started a service, and which one.
 */
package com.ralsadex.sevencommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.android.internal.app.IUsageStats;
import com.android.internal.app.InMemoryUsageStats;
import com.android.internal.boxusagestats.IBoxUsageStatsService;
import com.android.internal.boxusagestats.InMemoryBoxUsageStatsService;
import com.ralsadex.sevencommon.LoopbackServer;
import com.ralsadex.sevencommon.LoopbackServer.Request;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HTTPUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        LoopbackServer.reset();
        app = RuntimeEnvironment.getApplication();
        // the process-wide state that HTTPUtils keeps between calls
        ReflectionHelpers.setStaticField(HTTPUtils.class, "isUseBackup", false);
        ReflectionHelpers.setStaticField(HTTPUtils.class, "API_DOMAINAND_PORT", null);
        ReflectionHelpers.setStaticField(HTTPUtils.class, "API_BACK_DOMAINAND_PORT", null);
        ReflectionHelpers.setStaticField(HTTPUtils.class, "isFirstLogin", true);
        // reports run at once, on this thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Two form pairs. The space in "x y" shows the encoding, which the tests expect as a=1&b=x+y
     * in a GET query and in a POST body alike.
     */
    private static LinkedList<BasicNameValuePair> params() {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("a", "1"));
        params.add(new BasicNameValuePair("b", "x y"));
        return params;
    }

    /** A port on 127.0.0.1 that refuses connections */
    private static int refusingPort() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
        // that port with no listener, so a later connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each call takes the next start that Robolectric recorded, so a second call sees the start
     * after it. It gives null once every start has been taken.
     */
    private String startedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void httpGetStringGivesTheBodyOrEmpty() throws Exception {
        LoopbackServer.answer("/data", 200, "hello");
        LoopbackServer.answer("/empty", 200, "");
        LoopbackServer.answer("/expired", 200, "{\"errcode\":\"100108\"}");

        assertEquals("hello", HTTPUtils.httpGetString(LoopbackServer.http() + "/data", app));
        assertEquals("hello", HTTPUtils.httpGetString(LoopbackServer.http() + "/data", params(), app));
        // Drops the request sent by the first call, so the next one read is the request sent with
        // params.
        LoopbackServer.next();
        assertEquals("a=1&b=x+y", LoopbackServer.next().query());
        assertEquals("", HTTPUtils.httpGetString(LoopbackServer.http() + "/missing", app));
        assertEquals("", HTTPUtils.httpGetString(LoopbackServer.http() + "/empty", app));
        // Neither a missing path nor an empty body starts a service. Only the expired-token
        // errcode below starts one.
        assertNull(startedService());

        // an expired token gives "" and logs the device in again
        assertEquals("", HTTPUtils.httpGetString(LoopbackServer.http() + "/expired", params(), app));
        assertEquals("com.ralsadex.boxui.im.xmpp.ConnectionService", startedService());
    }

    @Test
    public void redirectRewritesTheHostAndARefusedOneFallsBackToTheBackup() throws Exception {
        // With NEED_REDIRECT set to 1, the requested host and port are replaced by
        // API_DOMAINAND_PORT, which is a refused port here. The backup entry points at the
        // loopback server, so the answer can only come from the backup.
        Settings.System.putInt(app.getContentResolver(), "NEED_REDIRECT", 1);
        Settings.System.putString(app.getContentResolver(), "API_DOMAINAND_PORT",
                "127.0.0.1:" + refusingPort());
        Settings.System.putString(app.getContentResolver(), "API_BACK_DOMAINAND_PORT",
                "127.0.0.1:" + LoopbackServer.HTTP_PORT);
        LoopbackServer.answer("/data", 200, "hello");

        assertEquals("hello", HTTPUtils.httpGetString("http://127.0.0.1:8080/data", app));
        assertEquals("/data", LoopbackServer.next().path());
        // The switch to the backup is kept in a static flag, which setUp clears before the next
        // test.
        assertTrue((Boolean) ReflectionHelpers.getStaticField(HTTPUtils.class, "isUseBackup"));
        // from then on the backup is asked first
        assertEquals(0, HTTPUtils.httpGetStringWithStatusCode("http://127.0.0.1:8080/data", false, app)
                .getStatusCode());
    }

    @Test
    public void aRefusedConnectionWithoutBackupStartsTheAnomalyServiceWhenAsked() throws Exception {
        String url = "http://127.0.0.1:" + refusingPort() + "/data";

        // Without the flag, a refused connection only gives an empty string. The second call
        // passes true and also starts the network anomaly service.
        assertEquals("", HTTPUtils.httpGetString(url, false, app));
        assertNull(startedService());
        assertEquals("", HTTPUtils.httpGetString(url, true, app));
        assertEquals("com.ralsadex.settings.network.StartNetworkAnomalyService", startedService());

        // the HTTPS methods too
        String https = "https://127.0.0.1:" + refusingPort() + "/data";
        assertEquals("", HTTPUtils.HttpsGet(https, params(), true, app));
        assertEquals("com.ralsadex.settings.network.StartNetworkAnomalyService", startedService());
        assertEquals("", HTTPUtils.sendPOSTRequestForInputStream(https, params(), true, app));
        assertEquals("com.ralsadex.settings.network.StartNetworkAnomalyService", startedService());
    }

    @Test
    public void httpGetStringWithStatusCodeTellsTheOutcome() throws Exception {
        LoopbackServer.answer("/data", 200, "hello");
        LoopbackServer.answer("/empty", 200, "");
        LoopbackServer.answer("/expired", 200, "{\"errcode\":\"100108\"}");

        HttpReturn ok = HTTPUtils.httpGetStringWithStatusCode(LoopbackServer.http() + "/data", false, app);
        assertEquals(0, ok.getStatusCode());
        assertEquals("hello", ok.getResult());
        // Status 1 covers a path with no answer and also a body carrying the expired-token
        // errcode. An empty body and a refused connection both give 3, with an empty result.
        assertEquals(1, HTTPUtils.httpGetStringWithStatusCode(LoopbackServer.http() + "/missing", false, app)
                .getStatusCode());
        assertEquals(1, HTTPUtils.httpGetStringWithStatusCode(LoopbackServer.http() + "/expired", false, app)
                .getStatusCode());
        assertEquals(3, HTTPUtils.httpGetStringWithStatusCode(LoopbackServer.http() + "/empty", false, app)
                .getStatusCode());
        HttpReturn refused = HTTPUtils.httpGetStringWithStatusCode(
                "http://127.0.0.1:" + refusingPort() + "/data", false, app);
        assertEquals(3, refused.getStatusCode());
        assertEquals("", refused.getResult());
    }

    @Test
    public void httpPostStringSendsJsonAndRetriesUpToFiveTimes() throws Exception {
        LoopbackServer.answer("/post", 200, "posted");
        LoopbackServer.answer("/fail", 500, "");

        // The JSON string is sent unchanged as the POST body.
        assertEquals("posted", HTTPUtils.httpPostString(LoopbackServer.http() + "/post", "{\"a\":1}", app));
        Request request = LoopbackServer.next();
        assertEquals("POST", request.method());
        assertEquals("{\"a\":1}", request.body());

        assertEquals("posted", HTTPUtils.httpPostStringForRetry(LoopbackServer.http() + "/post", "{}", app));
        assertNotNull(LoopbackServer.next());
        // The 500 answer makes httpPostStringForRetry try five times before it gives an empty
        // string. The null after the loop proves that no sixth request was sent.
        assertEquals("", HTTPUtils.httpPostStringForRetry(LoopbackServer.http() + "/fail", "{}", app));
        for (int i = 0; i < 5; i++) {
            assertEquals("/fail", LoopbackServer.next().path());
        }
        assertNull(LoopbackServer.next());
    }

    @Test
    public void httpsGetAndFormPost() throws Exception {
        LoopbackServer.answer("/secure", 200, "line1\nline2");
        LoopbackServer.answer("/form", 200, "{\"errcode\":\"0\"}");

        // The body is read line by line and every line gets a newline, the last one too, so the
        // result has one more newline than the body sent.
        assertEquals("line1\nline2\n", HTTPUtils.HttpsGet(LoopbackServer.https() + "/secure", params(), app));
        assertEquals("a=1&b=x+y", LoopbackServer.next().query());
        // A successful HTTPS GET stores NEED_REDIRECT as 0. The default of -1 would show that it
        // was never written.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "NEED_REDIRECT", -1));

        assertEquals("{\"errcode\":\"0\"}",
                HTTPUtils.sendPOSTRequestForInputStream(LoopbackServer.https() + "/form", params(), app));
        Request request = LoopbackServer.next();
        assertEquals("POST", request.method());
        assertEquals("a=1&b=x+y", request.body());
        // A path with no answer gives an empty string, with no exception.
        assertEquals("", HTTPUtils.sendPOSTRequestForInputStream(LoopbackServer.https() + "/missing", params(), app));
    }

    @Test
    public void twoFormPostsAtOnceEachGetTheirOwnAnswer() throws Exception {
        LoopbackServer.answer("/held", 200, "first");
        LoopbackServer.answer("/form", 200, "second");
        // The latch holds the answer to /held until it is counted down, so the first post is still
        // waiting when the second one is sent.
        LoopbackServer.held = new CountDownLatch(1);

        CompletableFuture<String> first = CompletableFuture.supplyAsync(
                () -> HTTPUtils.sendPOSTRequestForInputStream(LoopbackServer.https() + "/held", params(), app));
        // the second one is sent and answered while the first one waits for its answer
        assertEquals("/held", LoopbackServer.next().path());
        // The second post must get its own body even though the first connection is still open.
        assertEquals("second", HTTPUtils.sendPOSTRequestForInputStream(LoopbackServer.https() + "/form", params(), app));
        LoopbackServer.held.countDown();
        // The ten-second limit stops a post that never returns from hanging the whole run.
        assertEquals("first", first.get(10, TimeUnit.SECONDS));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void httpGetBitmapDecodesAnImage() throws Exception {
        // The PNG from the module's own drawables is 15 by 32 pixels, and its raw bytes are served
        // as the body.
        LoopbackServer.answer("/arrow.png", 200,
                Files.readAllBytes(Paths.get("src/main/res/drawable/arrow_left.png")));

        Bitmap bitmap = HTTPUtils.httpGetBitmap(LoopbackServer.http() + "/arrow.png");
        assertEquals(15, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        // A path with no answer and an HTTPS URL both give null.
        assertNull(HTTPUtils.httpGetBitmap(LoopbackServer.http() + "/missing.png"));
        assertNull(HTTPUtils.httpGetBitmap(LoopbackServer.https() + "/arrow.png"));
    }

    @Test
    public void dataReportSendsTheEventWithTheDevice() throws Exception {
        Settings.System.putString(app.getContentResolver(), "DEVICE_ID", "box-1");
        LoopbackServer.answer("/report", 200, "{\"errcode\":\"0\"}");

        HTTPUtils.dataReport(app, "use_app", "home", "a", "b");
        Request request = LoopbackServer.next();
        assertEquals("/report", request.path());
        // The two extra values become value and value1, in that order, after action, module and a
        // fixed platform=android.
        assertEquals("action=use_app&module=home&platform=android&value=a&value1=b", request.query());
        // The device id from Settings is sent as the first cookie.
        assertTrue(request.cookie().startsWith("deviceId=box-1;"));

        // httpGetTask sends the form pairs as the query, the same way the GET methods do.
        HTTPUtils.httpGetTask(LoopbackServer.http() + "/task", params(), app);
        assertEquals("a=1&b=x+y", LoopbackServer.next().query());
    }

    @Test
    public void aConfirmedReportResetsTheMatchingStatistics() throws Exception {
        InMemoryUsageStats usageStats = new InMemoryUsageStats();
        InMemoryBoxUsageStatsService boxStats = new InMemoryBoxUsageStatsService();
        // The fakes are registered under the service names that HTTPUtils looks up, so the test
        // can count each clear that it asks for.
        ShadowServiceManager.addBinderService("usagestats", IUsageStats.class, usageStats);
        ShadowServiceManager.addBinderService("box_usagestats_service", IBoxUsageStatsService.class, boxStats);

        // not confirmed: nothing is cleared
        LoopbackServer.answer("/report", 200, "{\"errcode\":\"1\"}");
        // errcode 1 is not a success, so neither action clears anything.
        HTTPUtils.dataReportAndReset(app, "use_app", "m");
        HTTPUtils.dataReportAndReset(app, "opt", "m");
        assertEquals(0, usageStats.clears);
        assertEquals(0, boxStats.keyClears);

        LoopbackServer.answer("/report", 200, "{\"errcode\":\"0\"}");
        // Plain dataReport never clears, even when the answer is a success.
        HTTPUtils.dataReport(app, "use_app", "m");
        assertEquals(0, usageStats.clears);
        // After a confirmed report, the action decides what is reset: use_app clears usage stats,
        // opt clears key stats and watch_video clears video stats. interface saves its extra value
        // as the display mode.
        HTTPUtils.dataReportAndReset(app, "use_app", "m");
        assertEquals(1, usageStats.clears);
        HTTPUtils.dataReportAndReset(app, "opt", "m");
        assertEquals(1, boxStats.keyClears);
        HTTPUtils.dataReportAndReset(app, "watch_video", "m");
        assertEquals(1, boxStats.videoClears);
        HTTPUtils.dataReportAndReset(app, "interface", "m", "1080p");
        assertEquals("1080p", app.getSharedPreferences("display_mode", 0).getString("mode", null));
    }

    @Test
    public void successAndExpiredTokenChecks() {
        assertTrue(HTTPUtils.isSucceed("{\"errcode\":\"0\"}"));
        // errcode counts as a success whether it is sent as a string or as a number.
        assertTrue(HTTPUtils.isSucceed("{\"errcode\":0}"));
        assertFalse(HTTPUtils.isSucceed("{\"errcode\":\"100108\"}"));
        // A body without errcode, and text that is not JSON, are both treated as failure.
        assertFalse(HTTPUtils.isSucceed("{\"result\":\"x\"}"));
        assertFalse(HTTPUtils.isSucceed("not json"));

        // confirmToken is true only for the expired-token errcode, and only then does it start a
        // service.
        assertFalse(HTTPUtils.confirmToken("{\"errcode\":\"0\"}", app));
        assertFalse(HTTPUtils.confirmToken("not json", app));
        assertNull(startedService());
        assertTrue(HTTPUtils.confirmToken("{\"errcode\":\"100108\"}", app));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.ralsadex.boxui.im.xmpp.ConnectionService", intent.getAction());
        // The default of true means this passes only if the extra was sent as false.
        assertFalse(intent.getBooleanExtra("isStartFromActivityFlag", true));
    }
}
