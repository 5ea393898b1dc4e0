package com.garnolor.dqc.tasks.addresses.ruian.check;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Merges added ranges of long values, joining ranges that overlap or touch, so that a single
 * remaining interval means full coverage.
 */
public class IntervalChecker {
    public static class Interval {
        private long left;
        private long right;
        public Interval(long left, long right) {
            this.left = left;
            this.right = right;
        }
        public long getLeft() {
            return left;
        }

        public long getRight() {
            return right;
        }
    }

    private List<Interval> list = new ArrayList<>();

    /**
     * Passes only when every added range has merged into one interval, so empty input or a gap
     * fails.
     */
    public boolean validate() {
        return list.size() == 1;
    }

    /**
     * Keeps the list sorted and disjoint. For example, adding 1-3 and then 5-7 leaves two
     * intervals, and adding 4-4 joins them into 1-7.
     */
    public void addInterval(long l, long r) {
        Interval left = null;

        // dobu je vzdy potreba updatnout
        // hledam pro no jediny interva, do ktereho bych ji pripojil ...
        // 1) kdyz dobu pridam zcela PRED exsitujici intervallem, tak skoncim
        // 2) kdyz dobu pridam zcela UVNITR existujiciho interval, tak update bych ji pripohil k tomuto intervalu
        // 3) kdyz proslati intervalem se v nejakem miste ukoncuje sama uvnitr. tak doby nad touto doby pripojim na konec
        // 5) kdyz dobu pridam pozdeji nez nejlaksi existujici doba, tak skoncim
        int i = -1;
        Iterator<Interval> iter = list.iterator();
        while(iter.hasNext()) {
            i++;
            Interval x = iter.next();
            // The new range ends before x starts and does not touch it, so nothing after x can be
            // affected.
            if (before(r, x.left)) {
                if (left != null) {
                    left.right = r;
                } else {
                    // neni misto kam bych dobu vnotil --dobu musi byt mezi startem a vsemi ostanimi intervaly
                    list.add(i, new Interval(l, r));
                }
                return;
            }
            // The new range ends inside x, so x absorbs it, or the earlier
            // merged interval takes over x's end.
            if (r <= x.right) {
                if (left != null) {
                    left.right = x.right;
                    iter.remove();
                } else {
                    x.left = Math.min(l, x.left);
                }
                return;
            }
            // The new range runs past x, so any x covered after a merge has started is dropped.
            if (x.right < r) {
                if (left != null) {
                    iter.remove();
                } else {
                    // vezmu ten nejvhodnejsi interval --
                    if (beforeOrEqual(l, x.right)) {
                        left = x;
                        left.left = Math.min(l, x.left);
                    }
                }
            }
        }
        if (left != null) {
            left.right = r;
        } else {
            list.add(new Interval(l, r));
        }
    }
    private boolean beforeOrEqual(long l, long r) {
        // Also true when l is exactly r + 1, so adjacent values such as 3 and 4 count as touching.
        return l <= r || r + 1 == l;
    }
    private boolean before(long l, long r) {
        // True only with a gap of at least one value, so 3 is not before 4, but 3 is before 5.
        return l < r - 1;
    }
    public Interval[] getAllIntervals() {
        return list.toArray(new Interval[list.size()]);
    }

    /**
     * Returns the span from the first start to the last end, ignoring gaps, or null when nothing
     * has been added.
     */
    public Interval getInterval() {
        if (list.size() == 0) return null;
        long left = list.get(0).getLeft();
        long right = list.get(list.size() - 1).getRight();
        return new Interval(left, right);
    }
}
