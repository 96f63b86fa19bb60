package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The places the user came from within one collection screen, the latest first. A place is the
 * element that was shown: the collection's own element stands for its browse page.
 */
public class BackStackManager {

    private final Deque<CollectionElement> _stack = new ArrayDeque<>();

    public synchronized void push(CollectionElement element) {
        _stack.push(element);
    }

    /**
     * @return the latest place, removed from the stack, or null if there is none
     */
    public synchronized CollectionElement pop() {
        return _stack.poll();
    }
}
