/*
 * Pairs the items of two sequences in stages. First, the leading run where the identity matcher
 * holds position by position is recorded as identical. The remaining items are then matched
 * through each sync key in turn, by grouping left items by key value and pairing them with right
 * items whose key is equal. These pairs go to identical or matched, depending on the identity
 * matcher, and whatever stays unpaired is reported as only-left or only-right.
 */
package com.garnolor.dqc.commons.util.compare;

import com.garnolor.dqc.commons.util.MultiHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This utility class allows synchronization of two lists of items. The items are synchronized using
 * a list of synchronization keys.
 *
 */
public class Synchronizer<S, T> {

    private IIdentityMatcher<S, T> identity;
    private ISyncKey<S, T, ?>[] syncKeys;

    public Synchronizer(IIdentityMatcher<S, T> identity, ISyncKey<S, T, ?>... syncKeys) {
        this.identity = identity;
        // Keys are tried in this order, so an item paired by an earlier key is not considered by
        // later ones.
        this.syncKeys = syncKeys.clone();
    }

    public SyncResult<S,T> synchronize(Iterable<S> left, Iterable<T> right) {
        List<S> leftList = extractList(left);
        List<T> rightList = extractList(right);

        SyncResult<S,T> res = new SyncResult<>();

        // match identical first
        int len = Math.min(leftList.size(), rightList.size());
        // idx stops at the first position where identity fails or at the shorter length; [a,b,c]
        // against [a,b,x] leaves idx at 2.
        int idx;
        for (idx = 0; idx < len; idx++) {
            S s = leftList.get(idx);
            T t = rightList.get(idx);
            if (!identity.matches(s, t)) {
                break;
            }
            res.identical.put(s, t);
        }

        // remove identical
        if (idx>0) {
            // Sublist views of the unmatched tails; the identical leading items take no part in
            // key matching.
            leftList = leftList.subList(idx, leftList.size());
            rightList = rightList.subList(idx, rightList.size());
        }

        // match rest
        if (leftList.size()!=0 && rightList.size()!=0) {
            // Hash sets depend on the items' equals and hashCode, so duplicates within one side
            // collapse into a single item.
            Set<S> leftSet = new HashSet<S>(leftList);
            Set<T> rightSet = new HashSet<T>(rightList);

            for(ISyncKey<S,T,?> key : syncKeys) {
                tryMatch(key, leftSet, rightSet, res);
                // Stops once either side is used up, since later keys could not pair anything.
                if (leftSet.size()==0 || rightSet.size()==0) {
                    break;
                }
            }

            res.onlyLeft.addAll(leftSet);
            res.onlyRight.addAll(rightSet);
        } else {
            // One tail is empty, so everything left on the other side is unmatched.
            res.onlyLeft.addAll(leftList);
            res.onlyRight.addAll(rightList);
            // Set only here, when both tails are empty, meaning every item matched by position; it
            // stays false whenever key matching runs.
            res.unchanged = leftList.size()==0 && rightList.size()==0;
        }

        return res;
    }

    /** tries to match items in sets leftSet, rightSet using the key, removes matched items from sets and puts results to res object **/
    private <K> void tryMatch(ISyncKey<S, T, K> key, Set<S> leftSet, Set<T> rightSet, SyncResult<S, T> res) {
        // Groups the left items by their key value, so several left items can share one key.
        MultiHashMap<K, S> leftMap = new MultiHashMap<>();
        for (S s : leftSet) {
            K keyVal = key.getLeftKey(s);
            leftMap.put(keyVal, s);
        }
        // Right items are gathered here and removed after the loop, so rightSet is not changed
        // while it is iterated.
        Set<T> removedFromRight = new HashSet<>();
        for (T t : rightSet) {
            K keyVal = key.getRightKey(t);
            // Every still unclaimed left item sharing this key is paired with the same right item.
            List<S> s = leftMap.get(keyVal);
            if (s!=null) {
                for (S element : s) {
                    // Skips left items already claimed. With left {a1,a2} and right {b1,b2} all
                    // sharing key k, both a1 and a2 pair with whichever right item comes first,
                    // and the other right item is left for later keys.
                    if (!leftSet.contains(element)) {
                        continue;
                    }
                    removedFromRight.add(t);
                    if (identity.matches(element, t)) {
                        res.identical.put(element, t);
                    } else {
                        res.matched.put(element, t);
                    }
                    // Removing the item from leftSet claims it for this key and for all later
                    // keys.
                    leftSet.remove(element);
                }
            }
        }
        rightSet.removeAll(removedFromRight);
    }

    /**
     * Copies the iterable into a list so it can be indexed and sublisted; each iterable is
     * traversed once.
     */
    private <X> List<X> extractList(Iterable<X> iter) {
        List<X> ret = new ArrayList<>();
        for (X item : iter) {
            ret.add(item);
        }
        return ret;
    }

    /**
     * Key values from both sides go into one map lookup, so they must share type K and have
     * consistent equals and hashCode.
     */
    public interface ISyncKey<S, T, K> {
        K getLeftKey(S leftItem);
        K getRightKey(T rightItem);
    }

    /**
     * Used both for the positional prefix and to sort key-matched pairs into identical or matched.
     */
    public interface IIdentityMatcher<S, T> {
        boolean matches(S left, T right);
    }

    /**
     * Maps are keyed by left item, so several left items can point to the same right item. The
     * getters return the internal collections themselves.
     */
    public static class SyncResult<S, T> {
        private Map<S, T> identical = new HashMap<>();
        private Map<S, T> matched = new HashMap<>();
        private Set<S> onlyLeft = new HashSet<>();
        private Set<T> onlyRight = new HashSet<>();
        private boolean unchanged;

        public Map<S, T> getIdentical() {
            return identical;
        }

        public Map<S, T> getMatched() {
            return matched;
        }

        public Set<S> getOnlyLeft() {
            return onlyLeft;
        }

        public Set<T> getOnlyRight() {
            return onlyRight;
        }

        /** True if all items on both sides are identical and in the same order (including both sides empty). **/
        @SuppressWarnings("unused")
        public boolean isUnchanged() {
            return unchanged;
        }
    }

}
