/*
 * Contract for a grouper that receives items one at a time through submitItem, is ended by finish
 * and cleared by reset. It hands each group to an IClient as an IIterator that can be rewound and
 * read again. SingleIterator presents one item as a group of size one.
 */
package com.garnolor.dqc.io.data.grouping;

public interface IFlowGrouper<E> {
    void reset() throws Exception;
    void submitItem(E item) throws Exception;
    void finish() throws Exception;

    interface IIterator<E> {
        long size();
        void rewind() throws Exception;
        E next() throws Exception;
    }

    interface IClient<E> {
        void submitGroup(IIterator<E> items) throws Exception;
    }

    static class SingleIterator<E> implements IIterator<E> {
        private final E item;
        private boolean rew = true;

        public SingleIterator(final E item) {
            this.item = item;
        }

        @Override
        public long size() {
            return 1;
        }

        @Override
        public E next() {
            // Returns the item once, then null until rewind; null marks the end of the group.
            if (rew) {
                rew = false;
                return item;
            } else {
                return null;
            }
        }

        @Override
        public void rewind() {
            this.rew = true;
        }
    }

}
