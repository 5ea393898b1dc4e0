package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BiPredicate;

/**
 * Utility for operations on sets of Strings (char sequences).
 *
 */
public class StringSetUtil {
    /**
     * Empty array used when an input String is null.
     */
    private static final String[] EMPTY = new String[0];

    /**
     * Splits the input Strings s1 and s2 by the delimiter delim and finds one
     * of their intersets. Then returns cardinalities of the two input sets and
     * the intersets using the passed char sequence equivalence criterion.
     *
     * @param s1
     *            the first input set
     * @param s2
     *            the second input set
     * @param delim
     *            the string delimiter
     * @param multiSet
     *            specifies if the operation should be done as set or multi-set
     *            - means set gets converted to multi-set by the addition of its
     *            frequencies of its occurring elements.
     * @param comp
     *            comparison of two string objects, returns true if the objects
     *            are equivalent
     * @return the cardinality of the two input sets and their interset
     */
    public static SetUtil.Cards calculateIntersetCard(final String s1, final String s2,
            final String delim, final boolean multiSet, final BiPredicate<String, String> comp) {
        // Both inputs go through the same split, so the multiSet flag and the delimiter apply
        // alike to each side; a null input counts as an empty set.
        return SetUtil.calculateInterset(split(s1, delim, multiSet),
                split(s2, delim, multiSet), comp);
    }

    /**
     * Splits the input Strings s1 and s2 by the delimiter delim and finds one
     * of their intersets. Then returns cardinalities of the two input sets and
     * the intersets using the passed char sequence equivalence criterion.
     *
     * @param s1
     *            the first input set
     * @param s2
     *            the second input set
     * @param delim
     *            the string delimiter
     * @param multiSet
     *            specifies if the operation should be done as set or multi-set
     *            - means set gets converted to multi-set by the addition of its
     *            frequencies of its occurring elements.
     * @param comp
     *            comparison of two string objects, returns true if the objects
     *            are equivalent
     * @return the cardinality of the two input sets and their interset
     */
    public static SetUtil.Result<String> calculateIntersetResult(
            final String s1, final String s2, final String delim, final boolean multiSet, final BiPredicate<String, String> comp) {
        // Same splitting as calculateIntersetCard, but the element result comes back instead of
        // only the cardinalities.
        return SetUtil.calculateIntersetResult(split(s1, delim, multiSet), split(s2, delim, multiSet), comp);
    }

    /***************************************************************************/
    /* LCS - longest common subsequence */
    /***************************************************************************/
    /**
     * Splits the input Strings s1 and s2 by the delimiter delim and finds the
     * longest common subsequence. Then returns cardinalities of the two input
     * sets and the subsequence using the passed char sequence equivalence
     * criterion.
     *
     * @param s1
     *            the first input sequence
     * @param s2
     *            the second input sequence
     * @param delim
     *            the string delimiter
     * @param multiSet
     *            specifies if the operation should be done as set or multi-set
     *            - means set gets converted to multi-set by the addition of its
     *            frequencies of its occurring elements.
     * @param comp
     *            comparison of two string objects, returns true if the objects
     *            are equivalent
     * @return cardinalities of the two input sets and the subsequence using the
     *         passed character sequence equivalence criterion.
     */
    public static SetUtil.Cards calculateLcs(final String s1, final String s2,
            final String delim, final boolean multiSet, final BiPredicate<String, String> comp) {
        // Order of the split elements is kept, which matters here because a subsequence depends on
        // position, not only on membership.
        return SetUtil.calculateLcs(split(s1, delim, multiSet), split(s2, delim, multiSet), comp);
    }

    /**
     * Splits the input Strings s1 and s2 by the delimiter delim and finds the
     * longest common subsequence. Then returns cardinalities of the two input
     * sets and the subsequence using the passed char sequence equivalence
     * criterion.
     *
     * @param s1
     *            the first input sequence
     * @param s2
     *            the second input sequence
     * @param delim
     *            the string delimiter
     * @param multiSet
     *            specifies if the operation should be done as set or multi-set
     *            - means set gets converted to multi-set by the addition of its
     *            frequencies of its occurring elements.
     * @param comp
     *            comparison of two string objects, returns true if the objects
     *            are equivalent
     * @return cardinalities of the two input sets and the subsequence using the
     *         passed character sequence equivalence criterion.
     */
    public static SetUtil.Result<String> calculateLcsResult(final String s1,
            final String s2, final String delim, final boolean multiSet, final BiPredicate<String, String> comp) {
        // Like calculateLcs but returns the result object; with multiSet false, the later repeats
        // of an element are dropped before the sequence is compared.
        return SetUtil.calculateLcsResult(split(s1, delim, multiSet), split(s2, delim, multiSet), comp);
    }

    /**
     * Calculates the longest equivalent subsequence of the input sequences.
     *
     * @param s1
     *            the first input sequence
     * @param s2
     *            the second input sequence
     * @param comp
     *            comparison of two string objects, returns true if the objects
     *            are equivalent
     */
    public static int calculateLcs(final String[] s1, final String[] s2, final BiPredicate<String, String> comp) {
        // Works on arrays already split, so no delimiter or duplicate handling is applied here.
        return SetUtil.calcLcs(s1, s2, comp);
    }

    /**
     * Splits a String described by the char sequence by the string delimiter.
     *
     * @param s
     *            the String to be split
     * @param delim
     *            the delimiter
     * @param ms
     *            specifies if the set should be understood as a multi-set
     *            - means set gets converted to multi-set by the addition of its
     *            frequencies of its occurring elements.
     * @return the array of the splitted Strings
     */
    private static String[] split(final String s, final String delim, final boolean ms) {
        // Null input gives the shared empty array; callers must not write into the returned array
        // in this case.
        if (s == null) {
            // null is treated as an empty set
            return EMPTY;
        }
        // collect elements
        final Collection<String> out = new ArrayList<>();
        // delimiter length
        final int dlen = delim.length();
        // delimiter char
        final char dchr = (dlen == 1) ? delim.charAt(0) : 0;
        // position of previous token
        int p0, p = 0;
        // Loop invariant: p0 is the start of the current token, and p becomes the next delimiter
        // position or -1 when none remains.
        for (;;) {
            p0 = p;
            // next separator
            p = (dlen == 1) ? s.indexOf(dchr, p0) : s.indexOf(delim, p0);
            // No delimiter left, so whatever follows the last one is the final token, unless the
            // string ends with a delimiter.
            if (p < 0) {
                // element after the last separator
                if (p0 < s.length()) {
                    addElem(s.substring(p0), ms, out);
                }
                break;
            }
            // Adjacent delimiters, or a leading one, give p0 == p; such empty tokens are skipped,
            // so "a,,b" yields two elements.
            if (p0 < p) {
                // nonempty element
                addElem(s.substring(p0, p), ms, out);
            }
            // Skip the whole delimiter; with "::" as the delimiter, "a::b" resumes at index 3. An
            // empty delimiter would make dlen 0 and the loop would never advance.
            p += dlen;
        }

        // Elements come out in order of first appearance; in set mode only the first copy of each
        // is kept.
        return out.toArray(new String[out.size()]);
    }

    /**
     * In set mode the contains check scans the list linearly, so removing duplicates costs
     * quadratic time in the number of tokens.
     */
    private static void addElem(final String e, final boolean ms, final Collection<String> c) {
        // Duplicates count as equal by String.equals, not by the comparison predicate passed in by
        // the caller.
        if (ms || !c.contains(e)) {
            c.add(e);
        }
    }
}
