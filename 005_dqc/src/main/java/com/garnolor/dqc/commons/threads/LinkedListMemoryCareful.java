/*
 * Unsynchronized list built on LinkedListEntry links, with a cursor for walking it. Callers must
 * hold their own lock, as the pool does with its monitor.
 */
package com.garnolor.dqc.commons.threads;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * An unsynchronized linked list with references to neighbors stored within.
 */
class LinkedListMemoryCareful<E extends LinkedListEntry<E>> {

    private E head;
    private E current;

    /**
     * An element already owned by this list is ignored, so it is never inserted twice.
     */
    public void addFirst(E e) {
        if (e.isOwner(this)) {
            return;
        }
        if (head == null) {
            head = e;
            head.setHead(this);
            return;
        }
        head.addBefore(e, this);
        head = e;
    }

    public E removeFirst() {
        if (head == null) {
            return null;
        }
        E newHead = head.getNext();
        E e = head.remove();
        head = newHead;

        return e;
    }

    /**
     * Returns false for non-members. If the cursor sits on e, it moves to e's predecessor, so
     * next() continues after the removed element; at the head that predecessor is null, and next()
     * restarts from the new head.
     */
    public boolean remove(E e) {
        if (!e.isOwner(this)) {
            return false;
        }
        AssertUtil.assertNotNull(e, "Item must not be null.");
        if (e == head) {
            head = e.getNext();
        }
        if (e == current) {
            current = e.getPrev();
        }
        e.remove();
        return true;
    }

    /**
     * After rewind, the first call returns head, each later call the following element, and null
     * once the end is passed.
     */
    public E next() {
        if (current == null) {
            current = head;
            return current;
        }
        current = current.getNext();
        return current;
    }

    public void rewind() {
        current = null;
    }

    public boolean isEmpty() {
        return head == null;
    }

}
