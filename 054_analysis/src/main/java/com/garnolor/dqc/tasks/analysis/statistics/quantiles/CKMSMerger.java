/*
 * Merges two sample lists into the first CKMS in a single ordered pass, like the merge step of
 * merge sort. init flushes both instances and reads the first tuple of each. merge then repeatedly
 * takes the smaller head and recomputes its combined minimum and maximum ranks. Finally,
 * createResult installs the merged list with the summed count and compresses it. The fields hold
 * the state of one mergeIntoFirst call, and CKMS.merge creates a new merger each time.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * CKMS merger which merges two samples into a new sample in CKMS data structure.
 * 
 * Algorithm complexity is <tt>O(s<sub>1</sub> + s<sub>2</sub>)</tt>, where <tt>s<sub>1</sub></tt> and
 * <tt>s<sub>2</sub></tt> are the sizes of the two samples.
 * 
 */
public class CKMSMerger<T> extends CKMS.Merger<T> {

    private static final int FIRST = 0;
    private static final int SECOND = 1;

    private Comparator<T> comparator;

    private List<RankedTuple<T>> mergedSamples = new ArrayList<RankedTuple<T>>();

    /**
     * Indexed by FIRST or SECOND: each side's iterator, smallerList the last tuple taken from that
     * side, largerList its next tuple not yet taken.
     */
    private List<ListIterator<CKMS.Tuple<T>>> iteratorList = new ArrayList<ListIterator<CKMS.Tuple<T>>>(2);

    private List<RankedTuple<T>> smallerList = new ArrayList<RankedTuple<T>>(2);
    private List<RankedTuple<T>> largerList = new ArrayList<RankedTuple<T>>(2);

    private CKMS<T> referenceFirst;
    private CKMS<T> referenceSecond;

    public CKMSMerger(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /**
     * Merges two CKMS into the first one.
     * 
     * @param ckmsFirst sample to merge into and store the result
     * @param ckmsSecond sample to merge
     */
    public void mergeIntoFirst(CKMS<T> ckmsFirst, CKMS<T> ckmsSecond) {
        referenceFirst = ckmsFirst;
        referenceSecond = ckmsSecond;

        init();
        merge();
        createResult();
    }

    private void init() {
        // finish(false) moves buffered values into samples and compresses, without computing
        // quantiles.
        referenceFirst.finish(false);
        referenceSecond.finish(false);

        iteratorList.add(FIRST, getSamples(referenceFirst).listIterator());
        iteratorList.add(SECOND, getSamples(referenceSecond).listIterator());

        largerList.add(FIRST, getNext(iteratorList.get(FIRST), RankedTuple.<T>emptyTuple()));
        largerList.add(SECOND, getNext(iteratorList.get(SECOND), RankedTuple.<T>emptyTuple()));
        smallerList.add(FIRST, RankedTuple.<T>emptyTuple());
        smallerList.add(SECOND, RankedTuple.<T>emptyTuple());
    }

    private void merge() {
        // Stops only when both heads are the empty sentinel, meaning both lists are consumed.
        while (!largerList.get(FIRST).isNull() || !largerList.get(SECOND).isNull()) {
            add();
        }
    }

    private void createResult() {
        LinkedList<CKMS.Tuple<T>> tuples = new LinkedList<CKMS.Tuple<T>>();
        for (RankedTuple<T> tuple : mergedSamples) {
            tuples.add(tuple.tuple);
        }

        updateCKMS(referenceFirst, tuples, referenceFirst.getCount() + referenceSecond.getCount());
        compress(referenceFirst);
    }

    private void add() {
        RankedTuple<T> first = largerList.get(FIRST);
        RankedTuple<T> second = largerList.get(SECOND);

        // Ties take FIRST, so for equal values the first instance's tuple goes ahead.
        int compared = first.compareTo(second, comparator);
        if (compared < 0) {
            add(FIRST, SECOND);
        } else if (compared > 0) {
            add(SECOND, FIRST);
        } else {
            // equal
            add(FIRST, SECOND);
        }
    }

    /**
     * item, smaller and larger are copies taken before the side advances; item's ranks are then
     * overwritten with merged ranks, while the original stays in smallerList with the per-side
     * ranks getNext needs for the next tuple.
     */
    private void add(int actual, int other) {
        RankedTuple<T> item = new RankedTuple<T>(largerList.get(actual));
        RankedTuple<T> smaller = new RankedTuple<T>(smallerList.get(other));
        RankedTuple<T> larger = new RankedTuple<T>(largerList.get(other));

        smallerList.set(actual, largerList.get(actual));
        largerList.set(actual, getNext(iteratorList.get(actual), smallerList.get(actual)));

        add(item, smaller, larger);
    }

    /**
     * Rebuilds per-side ranks from the stored gaps: rmin adds g to the previous tuple's rmin, and
     * rmax adds delta to rmin.
     */
    private RankedTuple<T> getNext(ListIterator<CKMS.Tuple<T>> it, RankedTuple<T> previous) {
        if (it.hasNext()) {
            RankedTuple<T> tuple = new RankedTuple<T>();
            tuple.tuple = it.next();
            tuple.rmin = previous.rmin + tuple.tuple.g;
            tuple.rmax = tuple.rmin + tuple.tuple.delta;
            return tuple;
        } else {
            return RankedTuple.emptyTuple();
        }
    }

    /**
     * The merged minimum rank adds the other side's last taken rmin, and the maximum adds the
     * other side's next rmax minus one. Example: item rmin 2, rmax 2, with other smaller rmin 1
     * and larger rmax 5, gives 3 and 6.
     */
    private void add(RankedTuple<T> item, RankedTuple<T> smaller, RankedTuple<T> larger) {
        int newRmin = item.rmin + smaller.rmin;
        int newRmax = item.rmax + larger.rmax - 1;
        // the other sample has no larger partner for the item
        if (larger.isNull()) {
            newRmax = item.rmax + smaller.rmax;
        }

        RankedTuple<T> previous = RankedTuple.emptyTuple();
        if (!mergedSamples.isEmpty()) {
            previous = mergedSamples.get(mergedSamples.size() - 1);
        }
        // Converts back to gaps: g from the previous merged rmin, and delta as rmax minus rmin.
        // The CKMS.Tuple itself is not copied, so this also rewrites tuples still referenced by
        // the second instance's list.
        item.changeRanks(previous, newRmin, newRmax);

        mergedSamples.add(item);
    }
    
    /*
     * Helper class to track ranks of original CKMS.
     */
    private static class RankedTuple<T> {
        /**
         * Shared sentinel with zero ranks and no tuple, marking an exhausted side.
         */
        private static final RankedTuple<?> NULL = new RankedTuple<>();

        private int rmin;
        private int rmax;
        private CKMS.Tuple<T> tuple;

        @SuppressWarnings("unchecked")
        public static final <T> RankedTuple<T> emptyTuple() {
            return (RankedTuple<T>)NULL;
        }

        public RankedTuple() {
        }

        public RankedTuple(RankedTuple<T> tuple) {
            this.rmin = tuple.rmin;
            this.rmax = tuple.rmax;
            this.tuple = tuple.tuple;
        }

        public void changeRanks(RankedTuple<T> previous, int rmin, int rmax) {
            this.rmin = rmin;
            this.rmax = rmax;
            tuple.g = rmin - previous.rmin;
            tuple.delta = rmax - rmin;
        }

        /**
         * The sentinel compares greater than any tuple, so an exhausted side is never chosen while
         * the other side still has tuples.
         */
        public int compareTo(RankedTuple<T> o, Comparator<T> comparator) {
            if (this.isNull()) {
                return 1;
            } else if (o.isNull()) {
                return -1;
            } else {
                return comparator.compare(this.tuple.value, o.tuple.value);
            }
        }

        public boolean isNull() {
            return rmin == 0 && rmax == 0 && tuple == null;
        }
    }

}
