/*
 * Compares two arrays in two ways: as multisets, where matching elements count no matter their
 * order, or as sequences, by their longest common subsequence. Each way gives either counts
 * (Cards) or the arrays split into matched and unmatched elements (Result). Both fill one boolean
 * mark per element through calcInt or calcLcs, and Result then picks elements out by their marks.
 * Equality comes from the given BiPredicate, or from equals when it is null.
 */
package com.garnolor.dqc.commons.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.BiPredicate;

public class SetUtil {

    /**
     * Counts pairs, not distinct values. With equals, s1 = [a, b, b] and s2 = [b, c] give
     * intersection 1, remainA 2 and remainB 1.
     */
    public static <T> Cards calculateInterset(T[] s1, T[] s2, BiPredicate<T, T> comp) {
        int s1Len = s1.length;
        int s2Len = s2.length;

        // If either side is empty the intersection is 0, so no marks or matching are needed.
        if (s1Len == 0 || s2Len == 0) {
            return new Cards(s1Len, s2Len, 0);
        }

        boolean[] mark1 = new boolean[s1.length];
        boolean[] mark2 = new boolean[s2.length];

        calcInt(s1, s2, mark1, mark2, comp);

        int inter = 0;
        for (int i = 0; i < mark1.length; i++) {
            if (mark1[i])
                inter++;
        }
        return new Cards(s1Len, s2Len, inter);
    }

    /**
     * Like calculateInterset, but returns the matched and unmatched elements in their original
     * order, not just the counts.
     */
    public static <T> Result<T> calculateIntersetResult(T[] s1, T[] s2, BiPredicate<T, T> comp) {
        if (s1.length == 0 || s2.length == 0) {
            return new Result<>(s1, s2);
        }

        boolean[] mark1 = new boolean[s1.length];
        boolean[] mark2 = new boolean[s2.length];

        calcInt(s1, s2, mark1, mark2, comp);

        return new Result<>(s1, s2, mark1, mark2);
    }

    /**
     * Order matters here: [a, b, c] against [c, a] gives 1, though as multisets they share 2
     * elements.
     */
    public static <T> Cards calculateLcs(T[] s1, T[] s2, BiPredicate<T, T> comp) {
        int s1Len = s1.length;
        int s2Len = s2.length;

        if (s1Len == 0 || s2Len == 0) {
            return new Cards(s1Len, s2Len, 0);
        }
        return new Cards(s1.length, s2.length, calcLcs(s1, s2, null, null, comp));
    }

    public static <T> Result<T> calculateLcsResult(T[] s1, T[] s2, BiPredicate<T, T> comp) {
        if (s1.length == 0 || s2.length == 0) {
            return new Result<>(s1, s2);
        }

        boolean[] mark1 = new boolean[s1.length];
        boolean[] mark2 = new boolean[s2.length];

        calcLcs(s1, s2, mark1, mark2, comp);

        return new Result<>(s1, s2, mark1, mark2);
    }

    /**
     * Keeps the elements of s whose mark equals val, in array order. The result has the runtime
     * component type of s.
     */
    private static <T> T[] select(T[] s, boolean[] mark, boolean val) {
        Collection<T> out = new ArrayList<>(s.length);
        for (int i = 0; i < mark.length; i++) {
            if (mark[i] == val)
                out.add(s[i]);
        }
        return getArray(s, out);
    }

    public static <T> int calcLcs(T[] s1, T[] s2, BiPredicate<T, T> comp) {
        return calcLcs(s1, s2, null, null, comp);
    }

    /**
     * Builds a table where lcst[i][j] is the LCS length of the first i elements of s1 and the
     * first j elements of s2. Row 0 and column 0 stay 0 as new int arrays. Takes O(n*m) time and
     * memory. With a null comparator, a null element in s1 makes equals throw.
     */
    private static <T> int calcLcs(T[] s1, T[] s2, boolean[] mark1, boolean[] mark2, BiPredicate<T, T> comp) {
        if (s1.length == 0 || s2.length == 0) {
            return 0;
        }

        int[][] lcst = new int[s1.length + 1][];
        lcst[0] = new int[s2.length + 1];
        for (int i = 1; i <= s1.length; i++) {
            lcst[i] = new int[s2.length + 1];
            for (int j = 1; j <= s2.length; j++) {
                if (comp == null ? s1[i - 1].equals(s2[j - 1]) : comp.test(s1[i - 1], s2[j - 1])) {
                    lcst[i][j] = lcst[i - 1][j - 1] + 1;
                } else {
                    lcst[i][j] = Math.max(lcst[i][j - 1], lcst[i - 1][j]);
                }
            }
        }

        int i = s1.length;
        int j = s2.length;
        int lcs = lcst[i][j];

        if (mark1 != null && mark2 != null) {
            // backtrack through the table to mark the matched elements
            for (int k = lcs; k > 0; ) {
                // A match at (i-1, j-1) means lcst[i][j] equals lcst[i-1][j-1] + 1, so stepping
                // diagonally keeps the rest of the path valid. Otherwise the walk moves to the
                // larger neighbour and keeps the count. On a tie it moves up, since i is
                // decremented.
                if (comp == null ? s1[i - 1].equals(s2[j - 1]) : comp.test(s1[i - 1], s2[j - 1])) {
                    mark1[--i] = true;
                    mark2[--j] = true;
                    k--;
                } else if (lcst[i][j - 1] > lcst[i - 1][j]) {
                    j--;
                } else {
                    i--;
                }
            }
        }
        return lcs;
    }

    /**
     * Uses reflection so that a String[] input gives String[] results and not Object[]. A null or
     * empty collection gives a zero-length array.
     */
    private static <T> T[] getArray(T[] proto, Collection<T> out) {
        Class<?> compType = proto.getClass().getComponentType();
        return out != null && out.size() != 0 ? out.toArray((T[]) Array.newInstance(compType, out.size())) : (T[]) Array.newInstance(compType, 0);
    }

    /**
     * The mark arrays must have the lengths of s1 and s2 and start out all false.
     */
    private static <T> void calcInt(T[] s1, T[] s2, boolean[] mark1, boolean[] mark2, BiPredicate<T, T> comp) {
        if (comp == null) {
            for (int i = 0; i < s1.length; i++) {
                T elm = s1[i];
                for (int j = 0; j < s2.length; j++) {
                    // Greedy: each s1 element takes the first unmarked equal s2 element. equals
                    // groups elements into classes, so this already reaches the largest possible
                    // count. An arbitrary predicate has no such classes, so it needs the matching
                    // below.
                    if (!mark2[j] && elm.equals(s2[j])) {
                        mark1[i] = true;
                        mark2[j] = true;
                        break;
                    }
                }
            }
        } else {
            // maximum bipartite matching between elements accepted by the comparator
            HopcroftKarp<Integer> hopcKarp = new HopcroftKarp<>();
            for (int i = 0; i < s1.length; i++) {
                T elm = s1[i];
                for (int j = 0; j < s2.length; j++) {
                    if (comp.test(elm, s2[j])) {
                        hopcKarp.addEdge(i, j);
                    }
                }
            }
            // Each entry pairs an s1 index, the key, with an s2 index, the value, so no element is
            // counted twice.
            for (Map.Entry<Integer, Integer> me : hopcKarp.match().entrySet()) {
                mark1[me.getKey()] = true;
                mark2[me.getValue()] = true;
            }
        }
    }

    public static class Result<T> {
        /** Elements of setA which are not in setB (SetA - SetB) */
        public final T[] remainA;
        /** Elements of setB which are not in setA (SetB - SetA) */
        public final T[] remainB;
        /** Intersection elements of setA which are in setB (SetA intersection SetB) */
        public final T[] intersA;
        /** Intersection elements of setB which are in setA (SetB intersection SetA) */
        public final T[] intersB;

        /**
         * Used when one side is empty. The remainders are the input arrays themselves, and both
         * empty intersections take a's component type.
         */
        protected Result(T[] a, T[] b) {
            remainA = a;
            remainB = b;
            T[] empty = getArray(a, null);
            intersA = empty;
            intersB = empty;
        }

        /**
         * intersA and intersB have the same length, because the marks are set in pairs.
         */
        protected Result(T[] a, T[] b, boolean[] markA, boolean[] markB) {
            remainA = select(a, markA, false);
            remainB = select(b, markB, false);
            intersA = select(a, markA, true);
            intersB = select(b, markB, true);
        }
    }

    public static class Cards {

        /** cardinality of SetA */
        public final int cardA;
        /** cardinality of SetB */
        public final int cardB;
        /** cardinality of SetA - SetB */
        public final int remainA;
        /** cardinality of SetB - SetA */
        public final int remainB;
        /** cardinality of SetA intersection SetB */
        public final int intersection;

        /**
         * The remainders are derived, not measured: cardA 3, cardB 2 and intersection 1 give
         * remainA 2 and remainB 1.
         */
        protected Cards(int cardA, int cardB, int intersection) {
            this.cardA = cardA;
            this.cardB = cardB;
            this.remainA = cardA - intersection;
            this.remainB = cardB - intersection;
            this.intersection = intersection;
        }
    }
}
