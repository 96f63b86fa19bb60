/*
 * Checks how renderers are scheduled through a prioritized scheduler on a cached thread pool. A
 * "blocker" render waits on a latch so every later render queues, and their run order shows which
 * pending render is picked first, including one whose priority was raised after queuing. The test
 * also checks that renderAsync returns the pending future while a render is pending, that a
 * cancelled render never runs, and that asking again after cancelling starts a new one.
 */
package com.bosch.dishwasher.app.two.content;

import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.utils.concurrent.PrioritizedTaskScheduler;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RendererRulesTest {
    /**
     * Records render names in the order they ran; copy-on-write because pool threads add to it
     * while the test reads it.
     */
    private final List<String> _rendered = new CopyOnWriteArrayList<>();
    /**
     * Keeps the blocker, and through it every queued render, waiting until the test counts it
     * down.
     */
    private final CountDownLatch _release = new CountDownLatch(1);
    private final ExecutorService _executor = Executors.newCachedThreadPool();
    /**
     * The asserted order requires the blocker to hold back all other renders, which relies on this
     * scheduler's second argument of 1.
     */
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _scheduler = new PrioritizedTaskScheduler<>(_executor, 1);

    private AbstractRenderer renderer(final String name, WindowLocation location, int distance) {
        final AbstractRenderer renderer = new AbstractRenderer(_scheduler) {
            @Override
            public RefCountedBitmap render() throws InterruptedException {
                if (name.equals("blocker")) {
                    _release.await();
                }
                _rendered.add(name);
                return null;
            }
        };
        renderer.setLoadPriority(new LoadPriority(LoadPriority.ContentType.PAGE, location, distance));
        return renderer;
    }

    @Test
    public void theNearestPendingRenderRunsFirstAndACancelledOneNever() throws Exception {
        renderer("blocker", WindowLocation.IN_VIEW, 0).renderAsync(null);
        final ListenableFuture<RefCountedBitmap> far = renderer("far page", WindowLocation.FAR_RIGHT, 0).renderAsync(null);
        renderer("next page", WindowLocation.NEAR_RIGHT, 1).renderAsync(null);
        final AbstractRenderer moved = renderer("page moved into view", WindowLocation.NEAR_RIGHT, 2);
        moved.renderAsync(null);
        // Raising the priority after queuing must reorder the queue, so this render runs before
        // "next page" though it was queued after it.
        moved.setLoadPriority(new LoadPriority(LoadPriority.ContentType.PAGE, WindowLocation.IN_VIEW, 0));
        final AbstractRenderer cancelled = renderer("cancelled", WindowLocation.IN_VIEW, 0);
        final ListenableFuture<RefCountedBitmap> first = cancelled.renderAsync(null);
        // While a render is pending, it is the one returned.
        assertTrue(first == cancelled.renderAsync(null));
        cancelled.cancel();

        _release.countDown();
        // Waiting for the far page is enough because it runs last.
        far.get(5, TimeUnit.SECONDS);
        // IN_VIEW at distance 0 runs before NEAR_RIGHT at 1, which runs before FAR_RIGHT; the
        // cancelled render is absent.
        assertEquals(Arrays.asList("blocker", "page moved into view", "next page", "far page"), _rendered);
        assertTrue(first.isCancelled());
        // Cancelled, it renders anew when asked again.
        final ListenableFuture<RefCountedBitmap> again = cancelled.renderAsync(null);
        assertFalse(again == first);
        again.get(5, TimeUnit.SECONDS);
        // Index 4 is the slot right after the four earlier renders.
        assertEquals("cancelled", _rendered.get(4));
        _executor.shutdown();
    }
}
