/*
 * Tests the overlay lifecycle delegate's auto start and the manifest reader. A stub overlay view
 * pairs with a delegate whose onAutoStart records the current thread's name. The lifecycle tests
 * drive focus, near, in-view and far calls to show three things: a start needs both focus and in
 * view, happens once per focus, and is held back by visibility blockers; a delayed start runs on
 * the executor unless leaving cancels it; and a manual start is immediate. The manifest test reads
 * a sample article from the stub server's content tree, plus inline JSON built from a template, to
 * check overlay types, sizes, paths, actions, listed resources and the rejection of an unknown
 * type.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.view.View;

import com.bosch.dishwasher.app.two.articlemodel.AudioOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ButtonOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImageOverlay;
import com.bosch.dishwasher.app.two.articlemodel.MultiStateOverlay;
import com.bosch.dishwasher.app.two.articlemodel.OpenLinkAction;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.OverlayTargetAction;
import com.bosch.dishwasher.app.two.articlemodel.parser.ManifestJsonReader;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class OverlayRulesTest {

    /** Counts its auto starts. */
    private static class Started implements IOverlayView {
        final View _view = new View(RuntimeEnvironment.getApplication());
        final List<String> _starts = new ArrayList<>();

        @Override
        public View getView() {
            return _view;
        }

        @Override
        public void load(LoadPriority priority) {
        }

        @Override
        public void unload() {
        }

        @Override
        public DynamicContentContext getContentContext() {
            return null;
        }

        @Override
        public Overlay getData() {
            return null;
        }

        @Override
        public OverlayLifecycleDelegate getLifecycleDelegate() {
            return null;
        }
    }

    /**
     * Builds a delegate with the given auto-start delay and executor, whose onAutoStart only
     * records the calling thread's name.
     */
    private static OverlayLifecycleDelegate delegate(final Started content, int delay, ExecutorService executor) {
        return new OverlayLifecycleDelegate(content, true, delay, null, executor, null) {
            @Override
            public void onAutoStart() {
                content._starts.add(Thread.currentThread().getName());
            }
        };
    }

    @Test
    public void autoStartOnlyInViewAndFocusedOncePerFocus() {
        final Started content = new Started();
        // With no delay and no executor, starts happen on the calling thread and are counted at
        // once.
        final OverlayLifecycleDelegate delegate = delegate(content, 0, null);
        delegate.onFocus();
        // Focused but only near, so nothing starts.
        delegate.onNear(1, WindowLocation.NEAR_DOWN);
        assertEquals(0, content._starts.size());
        delegate.onInView();
        assertEquals(1, content._starts.size());
        // A blocker (any object, here the test) added before refocusing holds the start back;
        // removing the blocker releases the held start immediately.
        delegate.addVisibilityBlocker(this);
        delegate.onUnfocus();
        delegate.onFocus();
        assertEquals("blocked", 1, content._starts.size());
        delegate.removeVisibilityBlocker(this);
        assertEquals(2, content._starts.size());
        // Already started for this focus, so another onInView does not start again.
        delegate.onInView();
        assertEquals("started once a focus", 2, content._starts.size());
        assertEquals(IContentLifecycle.LifecycleState.IN_VIEW, delegate.getLifecycleState());
        delegate.onNear(1, WindowLocation.NEAR_UP);
        delegate.onInView();
        assertEquals("leaving the view does not reset a start that happened", 2, content._starts.size());
        // A manual start ignores the once-per-focus rule.
        delegate.manuallyStart();
        assertEquals("a manual start starts at once", 3, content._starts.size());
    }

    @Test
    public void aDelayedStartWaitsOffTheUiThreadAndLeavingCancelsIt() throws Exception {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Started content = new Started();
        final OverlayLifecycleDelegate delegate = delegate(content, 200, executor);
        // In view before focus starts nothing. The later focus and in view schedule the delayed
        // start, and onExitFar before the delay ends cancels it.
        delegate.onInView();
        delegate.onFocus();
        delegate.onNear(1, WindowLocation.NEAR_DOWN);
        delegate.onInView();
        delegate.onExitFar();
        // shutdown lets already-queued tasks finish, and awaitTermination waits up to 2 s for
        // them.
        executor.shutdown();
        assertTrue(executor.awaitTermination(2, TimeUnit.SECONDS));
        assertEquals(0, content._starts.size());

        final ExecutorService second = Executors.newSingleThreadExecutor();
        final OverlayLifecycleDelegate started = delegate(content, 200, second);
        started.onFocus();
        started.onInView();
        // Right after onInView the delayed start has not run yet; once the executor drains, it has
        // run once on the executor's thread.
        assertEquals(0, content._starts.size());
        second.shutdown();
        assertTrue(second.awaitTermination(2, TimeUnit.SECONDS));
        assertEquals(1, content._starts.size());
        assertFalse(content._starts.get(0).equals(Thread.currentThread().getName()));
    }

    @Test
    public void theManifestReadsEachOverlayWithItsFilesAndRejectsAnUnknownType() throws Exception {
        final File folder = new File(StubServer.DEFAULT_CONTENT_ROOT.toFile(),
                "publication/sample-publication/article/overlay-article/contents");
        final ManifestJsonDescriptor manifest = new ManifestJsonReader().readManifestJson(
                new FileInputStream(new File(folder, "manifest.json")), folder);
        final List<String> types = new ArrayList<>();
        // The overlays list holds one list per page; index 0 is the first page's.
        for (Overlay overlay : manifest.overlays.get(0)) {
            types.add(overlay.getClass().getSimpleName());
        }
        // One overlay class per manifest type, in manifest order.
        assertEquals(List.of("ImageOverlay", "HyperlinkOverlay", "MultiStateOverlay", "ButtonOverlay", "WebviewOverlay",
                "VideoOverlay", "AudioOverlay", "ScrollableFrameOverlay", "ImageSequenceOverlay", "ImagePanOverlay"), types);
        final ImageOverlay image = (ImageOverlay) manifest.overlays.get(0).get(0);
        assertEquals(120, image.asset.size.width);
        assertEquals(6, image.thumbnail.size.width);
        // Asset URIs are resolved against the folder handed to the reader.
        assertEquals(new File(folder, "images/photo.png").getAbsolutePath(), image.asset.uri.getPath());
        final MultiStateOverlay states = (MultiStateOverlay) manifest.overlays.get(0).get(2);
        // A multi-state overlay's states carry their own nested overlays.
        assertEquals("Yellow", states.states.get(1).overlays.get(0).contentDescriptionForAutomation);
        final OverlayTargetAction next = (OverlayTargetAction) ((ButtonOverlay) manifest.overlays.get(0).get(3)).bindings.get(0).action;
        assertEquals(OverlayTargetAction.Type.NEXT_STATE, next.type);
        assertEquals("states", next.targetId);
        assertTrue(((AudioOverlay) manifest.overlays.get(0).get(6)).playAsset == null);
        // Each file must be both listed in the manifest's resources and present on disk.
        for (String file : new String[] {"page.png", "images/state-3.png", "images/sequence-2.png", "media/video.mp4",
                "media/audio.wav", "web/index.html", "images/pan.png"}) {
            assertTrue(file, manifest.resources.contains(file));
            assertTrue(file, new File(folder, file).isFile());
        }

        // A one-page manifest template; %s receives the overlay JSON.
        final String link = "{\"pages\": [{\"href\": \"p.png\", \"width\": 10, \"height\": 10, \"overlays\": [%s]}]}";
        final OpenLinkAction open = (OpenLinkAction) ((ButtonOverlay) read(String.format(link,
                "{\"type\": \"button\", \"id\": \"b\", \"bounds\": [0, 0, 5, 5], \"bindings\": [{\"event\": \"click\","
                        + " \"action\": {\"type\": \"openLink\", \"url\": \"https://x.test/\", \"openInApp\": true}}]}"))).bindings.get(0).action;
        // "openInApp": true sets openInApplication, and requestNavigationConfirmation stays false
        // when the JSON does not set it.
        assertTrue(open.openInApplication);
        assertFalse(open.requestNavigationConfirmation);
        try {
            // An unknown overlay type makes the whole read fail with the parser exception.
            read(String.format(link, "{\"type\": \"hologram\", \"id\": \"h\", \"bounds\": [0, 0, 5, 5]}"));
            fail();
        } catch (EntityDeliveryServiceParserException expected) {
        }
    }

    /**
     * Parses a manifest string with /tmp as its base folder and returns the first overlay of the
     * first page.
     */
    private static Overlay read(String manifest) throws Exception {
        return new ManifestJsonReader().readManifestJson(new ByteArrayInputStream(manifest.getBytes(StandardCharsets.UTF_8)),
                new File("/tmp")).overlays.get(0).get(0);
    }
}
