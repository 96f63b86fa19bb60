package com.bosch.dishwasher.app.two.utils.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor, at most a given number at a time, the one of the best (smallest)
 * priority first. A task scheduled again while it waits only takes the new priority, and while it
 * runs is left alone.
 */
public class PrioritizedTaskScheduler<P extends Comparable<? super P>, T extends Runnable> {

    private final Executor _executor;
    private final int _maxRunning;
    private final List<T> _waiting = new ArrayList<>();
    private final List<P> _priorities = new ArrayList<>();
    private final List<T> _running = new ArrayList<>();

    public PrioritizedTaskScheduler(Executor executor, int maxRunning) {
        _executor = executor;
        _maxRunning = maxRunning;
    }

    /**
     * Queues the task with the priority, or gives a waiting task the new priority.
     */
    public synchronized void schedule(T task, P priority) {
        final int index = _waiting.indexOf(task);
        if (_running.contains(task)) {
            return;
        } else if (index >= 0) {
            _priorities.set(index, priority);
        } else {
            _waiting.add(task);
            _priorities.add(priority);
        }
        startNext();
    }

    private synchronized void startNext() {
        while (_running.size() < _maxRunning && !_waiting.isEmpty()) {
            int best = 0;
            for (int i = 1; i < _priorities.size(); i++) {
                if (_priorities.get(i).compareTo(_priorities.get(best)) < 0) {
                    best = i;
                }
            }
            final T task = _waiting.remove(best);
            _priorities.remove(best);
            _running.add(task);
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        synchronized (PrioritizedTaskScheduler.this) {
                            _running.remove(task);
                            startNext();
                        }
                    }
                }
            });
        }
    }
}
