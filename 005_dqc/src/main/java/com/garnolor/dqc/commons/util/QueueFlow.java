package com.garnolor.dqc.commons.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Bounded blocking queue between a producer and a consumer thread. The producer puts elements and
 * finally closes the queue; the consumer gets elements until {@link #get()} returns null, which
 * means the queue is closed and all its elements have been taken.
 *
 * @param <T> element type
 */
public class QueueFlow<T> {

    private final int capacity;
    private final Deque<T> queue = new ArrayDeque<T>();
    private boolean closed = false;

    /**
     * @param capacity maximum number of elements waiting in the queue
     */
    public QueueFlow(int capacity) {
        AssertUtil.assertTrue(capacity > 0, "queue capacity must be positive");
        this.capacity = capacity;
    }

    /**
     * Adds an element (not null), waiting while the queue is full.
     *
     * @throws IllegalStateException if the queue is closed
     */
    public synchronized void put(T elem) throws InterruptedException {
        AssertUtil.assertNotNull(elem, "null element");
        // The wait also ends on close, so a producer blocked on a full queue gets the exception
        // instead of waiting forever.
        while (queue.size() >= capacity && !closed) {
            // A loop rather than an if, because notifyAll wakes every waiter and another producer
            // may have taken the free slot first.
            wait();
        }
        if (closed) {
            throw new IllegalStateException("put to a closed queue");
        }
        queue.addLast(elem);
        // Producers and consumers wait on the same monitor. notifyAll ensures a thread of the
        // other kind wakes, which notify might not.
        notifyAll();
    }

    /**
     * Takes the next element, waiting while the queue is empty and open.
     *
     * @return the element, null when the queue is closed and empty
     */
    public synchronized T get() throws InterruptedException {
        while (queue.isEmpty() && !closed) {
            wait();
        }
        // On a closed, empty queue pollFirst returns null, which is the end signal; this is why
        // put rejects null elements.
        T elem = queue.pollFirst();
        // Wakes producers waiting for room.
        notifyAll();
        return elem;
    }

    /**
     * Closes the queue: no more elements can be put; elements already in it can still be taken.
     */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /**
     * @return true when the queue is closed and has no more elements
     */
    public synchronized boolean isClosed() {
        // Being closed alone is not the end; elements left in the queue must still be taken.
        return closed && queue.isEmpty();
    }

    /**
     * Removes all elements and opens the queue again.
     */
    public synchronized void clear() {
        queue.clear();
        closed = false;
        // Wakes producers blocked on a full queue, because the queue now has room.
        notifyAll();
    }
}
