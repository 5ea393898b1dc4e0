package com.garnolor.dqc.commons.util;

/**
 * Counting semaphore implementation built on top of wait() and notify().
 * P and V names for up and down are from structured programming theory.
 */
public class Semaphore {
    /**
     * Count of available permits; P waits while it is too small and V adds to it.
     */
    private int value = 0;

    public Semaphore() {
    }

    public Semaphore(int initValue) {
        value = initValue;
    }

    /**
     * sets value of Semaphore and wakes up all waiting threads
     *
     * @param value
     */
    public void setValue(int value) {
        // notifyAll is needed because the new value may let several waiters with different
        // requested amounts go ahead at once.
        synchronized (this) {
            this.value = value;
            notifyAll();
        }
    }

    /**
     * Wait until "1 <= value" and decrement by "1".
     */
    public void uninterruptibleP() {
        synchronized (this) {
            // Loop rather than if, because a woken thread must check the value again before taking
            // a permit.
            while (value < 1) {
                try {
                    // Interrupts are swallowed and the wait goes on, so this only returns once a
                    // permit is taken.
                    wait();
                } catch (InterruptedException e) {
                }
            }
            value -= 1;
        }
    }

    /**
     * Wait until "1 <= value" and decrement by "1".
     */
    public void P()
            throws
            InterruptedException {
        synchronized (this) {
            while (value < 1) {
                wait();
            }
            value -= 1;
        }
    }

    /**
     * Wait until "val <= value" and decrement by "val".
     */
    public void P(int val)
            throws
            InterruptedException {
        // A zero or negative val would let the wait pass at once and leave value unchanged or
        // raise it.
        AssertUtil.assertTrue(val > 0,
                "Argument given to P() must be positive");

        synchronized (this) {
            // Waits until the whole amount is there; it never takes part of it and keeps waiting.
            while (value < val) {
                wait();
            }
            value -= val;
        }
    }

    /**
     * Increase "value" by "1".
     */
    public void V() {
        synchronized (this) {
            value += 1;
            // notifyAll because a waiter in P(int) for more may wake and wait again, so every
            // waiter must get the chance to take the added permit.
            notifyAll();
        }
    }

    /**
     * Increase "value" by "val".
     */
    public void V(int val) {
        AssertUtil.assertTrue(val > 0,
                "Argument given to V() must be positive");

        synchronized (this) {
            value += val;
            // notifyAll because val permits may satisfy several waiters, or one waiting for many.
            notifyAll();
        }
    }
}
