/*
 * Checks the Operation contract with small Step operations run on a two-thread pool: a single
 * start, completion and failure states, cancellation, ordered lists that stop at a terminal
 * failure, buckets that wait for all their items, and an owner that holds one state-changing
 * operation at a time. Every Step appends its name to the shared _ran list when its work runs, so
 * tests assert which steps ran and in what order. Latches hold a step inside doWork so a test can
 * observe or act on it while it is still running.
 */
package com.bosch.dishwasher.app.two.operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class OperationRulesTest {
    /**
     * Two threads let a bucket's items run side by side, so one can finish while another is held
     * at a latch.
     */
    private final ExecutorService _executor = Executors.newFixedThreadPool(2);
    /**
     * Synchronized because steps append from pool threads while the test thread reads the list.
     */
    private final List<String> _ran = Collections.synchronizedList(new ArrayList<String>());

    /** Records its name; fails when asked to; waits at a latch when given one. */
    private class Step extends Operation<OperationProgress> {
        private final String _name;
        private final boolean _fails;
        private final CountDownLatch _gate;

        Step(String name, boolean fails, CountDownLatch gate, OperationOwner owner) {
            // The first argument is true only when an owner is given, so steps built without one
            // run with no owner.
            super(owner != null, owner);
            _name = name;
            _fails = fails;
            _gate = gate;
        }

        Step(String name, boolean fails) {
            this(name, fails, null, null);
        }

        @Override
        protected void doWork() throws Throwable {
            // With a latch, the step blocks here until the test counts it down.
            if (_gate != null) {
                _gate.await();
            }
            // Checked after the wait, so a step cancelled while blocked ends before recording its
            // name or failing.
            checkForInterruption();
            _ran.add(_name);
            if (_fails) {
                throw new IllegalStateException(_name + " failed");
            }
        }
    }

    /**
     * Every item reports that it needs to run, so each is submitted in turn; terminal decides
     * whether its failure ends the list.
     */
    private OperationList.OperationListItem item(final Step step, final boolean terminal) {
        return new OperationList.OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                return true;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                // Submission starts the step on the shared pool and returns it for the list to
                // follow.
                step.start(_executor);
                return step;
            }

            @Override
            public boolean isFailureTerminal() {
                return terminal;
            }
        };
    }

    private OperationList list(final OperationList.OperationListItem... items) {
        return new OperationList() {
            @Override
            protected OperationListItem[] getItems() {
                return items;
            }
        };
    }

    @Test
    public void anOperationStartsOnceAndEndsWithItsWorkDoneSignal() throws Exception {
        final Step step = new Step("a", false);
        final List<Operation<?>> done = new ArrayList<>();
        // The handler receives the finished operation, so the list ends up holding exactly one
        // entry per dispatch.
        step.getWorkDoneSignal().add(done::add);
        step.start(_executor);
        try {
            // A second start of the same operation must throw DoubleStartException, even while the
            // first run is under way.
            step.start(_executor);
            fail();
        } catch (Operation.DoubleStartException expected) {
        }
        step.waitForCompletion();
        assertEquals(OperationState.COMPLETED, step.getState());
        assertEquals(Collections.singletonList(step), done);
    }

    @Test
    public void aFailureEndsFailedWithItsThrowable() throws Exception {
        final Step step = new Step("a", true);
        step.start(_executor);
        step.waitForCompletion();
        assertEquals(OperationState.FAILED, step.getState());
        assertEquals("a failed", step.getThrowable().getMessage());
    }

    @Test
    public void aListRunsItsItemsInOrderAndStopsAtATerminalFailure() throws Exception {
        // Trace: a succeeds; b fails but is not terminal, so the list goes on; c fails and is
        // terminal, so the list ends FAILED with c's throwable and d never runs, leaving a, b, c
        // in _ran.
        final OperationList list = list(item(new Step("a", false), true), item(new Step("b", true), false),
                item(new Step("c", true), true), item(new Step("d", false), true));
        list.start(_executor);
        list.waitForCompletion();
        assertEquals(OperationState.FAILED, list.getState());
        assertEquals("c failed", list.getThrowable().getMessage());
        assertEquals(List.of("a", "b", "c"), _ran);
    }

    @Test
    public void aBucketCompletesWhenAllItsItemsAre() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        // first waits at the gate, second runs at once, so second finishes first.
        final Step first = new Step("first", false, gate, null);
        final Step second = new Step("second", false);
        final OperationBucket bucket = new OperationBucket() {
            @Override
            protected OperationBucketItem[] getItems() {
                return new OperationBucketItem[]{bucketItem(first), bucketItem(second)};
            }

            @Override
            protected FileListDownloadProgress getInitialDownloadProgress() {
                // The bucket tracks no files, so it starts from progress over an empty list.
                return FileListDownloadProgress.of(new ArrayList<>());
            }

            @Override
            protected void onOperationSuccess() {
            }

            @Override
            protected void onOperationFailure() {
            }
        };
        bucket.start(_executor);
        final long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 seconds until second has finished while first is still
        // held.
        while (!second.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(second.isDone());
        // The bucket is not done while first is blocked, although second already is.
        assertFalse(bucket.isDone());
        gate.countDown();
        bucket.waitForCompletion();
        assertEquals(OperationState.COMPLETED, bucket.getState());
        // second recorded before first shows both were submitted without waiting for one another.
        assertEquals(List.of("second", "first"), _ran);
    }

    private OperationBucket.OperationBucketItem bucketItem(final Step step) {
        return new OperationBucket.OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() {
                return true;
            }

            @Override
            public Operation submitOperation(FileListDownloadOperation.DownloadTaskProgressListener listener)
                    throws Exception {
                step.start(_executor);
                return step;
            }
        };
    }

    @Test
    public void aCancelledOperationEndsCancelledWithoutItsWork() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        final Step step = new Step("a", false, gate, null);
        step.start(_executor);
        // Cancel succeeds while the step sits at its gate; opening the gate afterwards still
        // leaves it CANCELLED with no name recorded.
        assertTrue(step.cancel());
        gate.countDown();
        step.waitForCompletion();
        assertEquals(OperationState.CANCELLED, step.getState());
        assertTrue(_ran.isEmpty());
    }

    @Test
    public void anOwnerHoldsOneStateChangingOperationAtATime() throws Exception {
        final OperationOwnerDelegate owner = new OperationOwnerDelegate(null);
        final CountDownLatch gate = new CountDownLatch(1);
        final Step first = new Step("first", false, gate, owner);
        first.start(_executor);
        // Starting an owned step makes it the owner's current state-changing operation.
        assertSame(first, owner.getCurrentStateChangingOperation());
        try {
            // A second owned step may not start while the first holds the owner, so start throws
            // IllegalStateException.
            new Step("second", false, null, owner).start(_executor);
            fail();
        } catch (IllegalStateException expected) {
        }
        gate.countDown();
        first.waitForCompletion();
        // Once the first step completes, the owner no longer holds any state-changing operation.
        assertEquals(null, owner.getCurrentStateChangingOperation());
    }
}
