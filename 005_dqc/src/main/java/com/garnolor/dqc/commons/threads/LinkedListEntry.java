/*
 * Node base class for an intrusive doubly linked list. Each element carries its own prev and next
 * links and a reference to its owning list, so it can belong to one list at a time, and membership
 * is checked by reference comparison.
 */
package com.garnolor.dqc.commons.threads;

class LinkedListEntry<E extends LinkedListEntry<E>> {

    private LinkedListMemoryCareful<E> owner;
    private E prev;
    private E next;

    E getPrev() {
        return prev;
    }

    void setPrev(E prev) {
        this.prev = prev;
    }

    E getNext() {
        return next;
    }

    void setNext(E next) {
        this.next = next;
    }

    void setHead(LinkedListMemoryCareful<E> owner) {
        setOwner(owner);
        prev = null;
        next = null;
    }

    public void setOwner(LinkedListMemoryCareful<E> owner) {
        this.owner = owner;
    }

    boolean isOwner(LinkedListMemoryCareful<E> owner) {
        return this.owner == owner;
    }

    @SuppressWarnings("unchecked")
    private E returnThis() {
        return (E) this;
    }

    /**
     * Unlinks this node from its neighbours and clears its links and owner, so isOwner is false
     * afterwards; the list's head field must be updated by the caller.
     */
    E remove() {
        if (prev != null) {
            prev.setNext(next);
        }
        if (next != null) {
            next.setPrev(prev);
        }
        prev = null;
        next = null;
        owner = null;
        return returnThis();
    }

    /**
     * Links e directly before this node and gives it the owner, but leaves the list's head
     * unchanged; addFirst updates head itself.
     */
    void addBefore(E e, LinkedListMemoryCareful<E> owner) {
        if (prev != null) {
            prev.setNext(e);
        }
        e.setPrev(prev);
        e.setNext(returnThis());
        prev = e;
        e.setOwner(owner);
    }

}
