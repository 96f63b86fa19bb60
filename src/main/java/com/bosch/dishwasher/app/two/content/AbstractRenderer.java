/*
 * Base class for renderers that produce a RefCountedBitmap, where subclasses implement render()
 * and may override the no-op viewport, scaling, size and justification hooks. renderAsync wraps
 * render() in one ListenableFutureTask, schedules it on the shared prioritized scheduler at the
 * current load priority, and hands the same task to repeat callers until it finishes, fails or is
 * cancelled. setLoadPriority must be called before renderAsync and reschedules a pending task when
 * the priority changes.
 */
package com.bosch.dishwasher.app.two.content;

import android.graphics.Rect;

import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.HorizontalJustification;
import com.bosch.dishwasher.app.two.articlemodel.ScalingBehavior;
import com.bosch.dishwasher.app.two.articlemodel.VerticalJustification;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.utils.concurrent.PrioritizedTaskScheduler;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public abstract class AbstractRenderer {
	/**
	 * Runs on a scheduler thread when reached through renderAsync; anything it throws fails the
	 * returned future.
	 */
	public abstract RefCountedBitmap render() throws InterruptedException,
			ExecutionException, OutOfMemoryError;

	/**
	 * Defaults to false and the setters below do nothing, so a subclass without viewport support
	 * needs to override none of them.
	 */
	public boolean isViewportScalable() {
		return false;
	}

	public void setScalingFactor(float anchorScalingFactor, float scalingFactor) {

	}

	public void setViewport(Rect viewport) {

	}

	public Rect getViewport() {
		return null;
	}

	public void setContentDeclaredSize(Dimension size) {
	}

	public void setScalingBehavior(ScalingBehavior scalingBehavior) {
	}

	public synchronized ListenableFuture<RefCountedBitmap> renderAsync(
			FutureCallback<RefCountedBitmap> callback) {

		if (_loadPriority == null) {
			throw new IllegalStateException(
					"A LoadPriority was never set for this Renderer!");
		}

		ListenableFutureTask<RefCountedBitmap> task;

		// While a task is pending, the passed callback is not attached to it; a callback only
		// joins a newly created task.
		if (_renderTask != null) {
			task = _renderTask;
		} else {
			task = ListenableFutureTask
					.create(new Callable<RefCountedBitmap>() {
						@Override
						public RefCountedBitmap call() throws Exception {
							// Do the render on a background thread.
							return render();
						}
					});

			// Clears the pending task on success, failure or cancellation, so the next renderAsync
			// starts a fresh render.
			Futures.addCallback(task,
					new FutureCallback<RefCountedBitmap>() {
						@Override
						public void onSuccess(RefCountedBitmap result) {
							clearRenderTask();
						}

						@Override
						public void onFailure(Throwable t) {
							clearRenderTask();
						}
					});

			if (callback != null) {
				Futures.addCallback(task, callback);
			}

			_taskScheduler.schedule(task, _loadPriority);
			// Set while still holding the lock, so a completion callback on the scheduler thread
			// waits for this assignment before clearing it.
			_renderTask = task;
		}

		return task;
	}

	public void unload() {

	}

	public void setWindowSize(Dimension windowSize) {

	}

	public void setHorizontalJustification(HorizontalJustification horizontalJustification) {

	}

	public void setVerticalJustification(VerticalJustification verticalJustification) {

	}

	public synchronized void setLoadPriority(LoadPriority loadPriority) {
		// Compared by reference, so setting the same priority again does nothing.
		if (loadPriority != _loadPriority) {

			// Only make a call if necessary.

			if (_renderTask != null) {
				// Only a pending render task needs rescheduling; without
				// one, the next call to renderAsync() schedules with the
				// new priority.

				_taskScheduler.schedule(_renderTask, loadPriority);
			}

			_loadPriority = loadPriority;
		}
	}

	public synchronized void cancel() {
		// Cancel any prior render.
		if (_renderTask != null)
			_renderTask.cancel(true);

		_renderTask = null;
	}

	/**
	 * Synchronized so completion callbacks from scheduler threads coordinate with renderAsync and
	 * cancel.
	 */
	private synchronized void clearRenderTask() {
		_renderTask = null;
	}

	public AbstractRenderer(
			PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> taskScheduler) {
		_taskScheduler = taskScheduler;
	}

	private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _taskScheduler;
	private LoadPriority _loadPriority = null;
	/**
	 * Non-null only while a render is scheduled or running.
	 */
	private ListenableFutureTask<RefCountedBitmap> _renderTask = null;
}
