/*
 * Tests the settings service against a stub server on the loopback address. It checks four things:
 * endpoints fetched in the background at creation build delivery URLs; a connectivity broadcast
 * fetches them again after a start with no server; typed lookups return null for text not of their
 * type; and delivery hrefs resolve against their page. Each test builds the service through
 * createService and uses awaitBackgroundWork to poll the shared executor until it is idle. A
 * server that was started is stopped after each test.
 */
package com.bosch.dishwasher.app.two.configuration;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.BackdoorUtils;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {
    /**
     * Expected delivery endpoint; the assertions build delivery URLs by appending paths to it.
     */
    private static final String EDGE = "http://127.0.0.1:8765/edge";

    /**
     * Stays null in tests that never call startServer, which is why stopServer checks it.
     */
    private StubServer _server;
    /**
     * Passed to each service as its background executor, so awaitBackgroundWork can watch the work
     * the service queues.
     */
    private final BackgroundExecutor _executor = new BackgroundExecutor();

    @After
    public void stopServer() {
        if (_server != null) {
            _server.stop();
        }
    }

    /**
     * With null, the packaged LocalSettingsReader is used as is. With a map, the reader's settings
     * are merged into it and an anonymous reader returns that map, so test keys sit beside the
     * packaged ones. On a key present in both, the packaged value wins because putAll writes the
     * reader's entries last.
     */
    private SettingsService createService(Map<String, Object> settings) {
        final Context context = RuntimeEnvironment.getApplication();
        final PreferencesService preferences = new PreferencesService(context);
        final HttpUtils httpUtils = new HttpUtils();
        final LocalSettingsReader reader = new LocalSettingsReader(context);
        if (settings != null) {
            settings.putAll(reader.getSettings());
        }
        return new SettingsService(settings == null ? reader : new LocalSettingsReader(context) {
            @Override
            public Map<String, Object> getSettings() {
                return settings;
            }
        }, _executor, new NetworkUtils(context, new SignalFactory()), new BackdoorUtils(context),
                new ConfigurationService(httpUtils, preferences), httpUtils, preferences);
    }

    private void startServer() throws Exception {
        _server = new StubServer(StubServer.DEFAULT_PORT);
        _server.start();
    }

    /**
     * Polls every 20 ms until no task is active and the queue is empty, or 10 s have passed. A
     * timeout returns silently, so stuck work shows up as a failing assertion afterwards.
     */
    private void awaitBackgroundWork() throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while ((_executor.getActiveCount() > 0 || !_executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
    }

    @Test
    public void endpointsAreFetchedAtStartAndBuildDeliveryUrls() throws Exception {
        startServer();
        final SettingsService settings = createService(null);
        // The endpoint fetch runs on the executor when the service is built, so the wait must come
        // before reading the endpoints.
        awaitBackgroundWork();

        assertEquals(EDGE, settings.getCachedDeliveryEndpoint());
        assertEquals(EDGE + "/publication/sample-publication?deviceSegment=phone_android",
                settings.createDeliveryUrl(settings.getPublicationHref()));
        assertEquals("http://127.0.0.1:8765/entitlement", settings.getEntitlementEndpoint());
    }

    @Test
    public void endpointsAreFetchedAgainWhenTheNetworkComesBack() throws Exception {
        // No server is running yet, so the start-up fetch gets nothing: no endpoint is cached and
        // no delivery URL can be built.
        final SettingsService settings = createService(null);
        awaitBackgroundWork();
        assertNull(settings.getCachedDeliveryEndpoint());
        assertNull(settings.createDeliveryUrlOnUiThread("/a"));

        startServer();
        // The broadcast is delivered on the main looper; idling it runs the receiver, which queues
        // a new fetch that is then awaited.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        awaitBackgroundWork();
        assertEquals(EDGE + "/a", settings.createDeliveryUrlOnUiThread("/a"));
    }

    @Test
    public void typedLookupsGiveNullForTextThatIsNotOfTheirType() {
        final Map<String, Object> values = new HashMap<>();
        values.put("Number", "12");
        values.put("Mixed", "12a");
        // 2147483648 is Integer.MAX_VALUE + 1, so getInteger rejects it while getLong accepts it.
        values.put("Big", "2147483648");
        // Upper-case "TRUE" reads as true, but "yes" is not a boolean word and gives null.
        values.put("Upper", "TRUE");
        values.put("Yes", "yes");
        final SettingsService settings = createService(values);

        assertEquals(Integer.valueOf(12), settings.getInteger("Number"));
        assertNull(settings.getInteger("Mixed"));
        assertNull(settings.getInteger("Big"));
        assertEquals(Long.valueOf(2147483648L), settings.getLong("Big"));
        assertNull(settings.getInteger("Missing"));
        assertEquals(Boolean.TRUE, settings.getBoolean("Upper"));
        assertNull(settings.getBoolean("Yes"));
        // PushEnabled is not set by the test; it comes from the packaged settings merged in by
        // createService.
        assertEquals(Boolean.TRUE, settings.getBoolean("PushEnabled"));
        assertEquals(false, settings.isPreview());
        assertEquals(true, settings.isPushEnabled());
    }

    @Test
    public void deliveryUrlsAreAbsoluteRootedOrRelativeToTheirPage() throws Exception {
        startServer();
        final SettingsService settings = createService(null);

        // A href with a scheme is kept; one starting with "/" goes on the edge endpoint. Otherwise
        // it replaces the page path's last segment: "abc/index" with "image.jpg" gives
        // "abc/image.jpg", and a page with no slash gives the name alone.
        assertEquals("http://elsewhere/x.jpg", settings.createDeliveryUrl("abc/index", "http://elsewhere/x.jpg"));
        assertEquals(EDGE + "/root.jpg", settings.createDeliveryUrl("abc/index", "/root.jpg"));
        assertEquals("abc/image.jpg", settings.createDeliveryUrl("abc/index", "image.jpg"));
        assertEquals("image.jpg", settings.createDeliveryUrl("index", "image.jpg"));
        // An empty href is rejected with IllegalArgumentException.
        try {
            settings.createDeliveryUrl("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
