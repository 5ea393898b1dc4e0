/*
 * Replaces substrings of a text using rules kept in a compressed prefix tree.
 * Builder.addSubstition inserts each searched string into the tree of Rule nodes, splitting or
 * extending nodes so that siblings never share a first character. build sorts every level once so
 * lookups can binary-search by first character. transliterate walks the input with a one-element
 * cursor array, asks the root for the longest rule matching at the cursor, and emits either that
 * rule's substitution or the single unmatched character.
 */
package com.garnolor.dqc.commons.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Model and transformer class for finding and replacing substrings by defined rules. Rules are kept in a prefix tree,
 * so searched strings may overlap or include one another.
 *
 */
public class TransliteratorAdvanced {

    /**
     * Top of the tree; its own searched string is empty, and matching starts from its children.
     */
    private final Rule root;

    private TransliteratorAdvanced(Rule root) {
        this.root = root;
    }

    /**
     * Transliterates input string according to the substitution rules defined.
     *
     * @param orig input string
     * @return transliterated string according to given rules
     */
    public String transliterate(String orig){
        if (orig == null){
            return null;
        }

        // The pieces are collected before the output is allocated, so the final array can be sized
        // exactly by their summed lengths.
        Collection<char[]> substitutions = new ArrayList<char[]>();
        char[] origChars = orig.toCharArray();
        // A one-element array serves as a mutable cursor that Rule.substitute moves past whatever
        // it consumed.
        int[] outStart = new int[1];
        outStart[0] = 0;
        int length = 0;

        // Each substitute call moves the cursor forward by at least one character: the length of a
        // matched searched string, or one for an unmatched character. This makes the loop end.
        // With the single rule "C" to "s", the input "ABC" yields the pieces "A", "B" and "s".
        while (outStart[0] < origChars.length){
            char[] substitute = root.substitute(origChars, outStart);
            length += substitute.length;
            substitutions.add(substitute);
        }

        char[] result = new char[length];

        int i = 0;

        for (char[] chars : substitutions) {
            System.arraycopy(chars, 0, result, i, chars.length);
            i += chars.length;
        }

        return new String(result);
    }

    public static class Builder {

        private final Rule root = new Rule();

        public Builder(){
            root.realRule = false;
        }

        /**
         * Adds substitution to builder which can be used to create transliterator. Only one substitution rule can exist
         * for one 'searched' string.
         * Example:
         *      - addSubstition("C", "s") => for string "ABC" the result would be "ABs"
         *
         * @param searched character or string to be replaced
         * @param substitution string to replace found searched
         */
        public void addSubstition(String searched, String substitution){
            // An empty searched string is rejected because a zero-length match would not advance
            // the cursor in transliterate. Adding the same searched string twice fails inside
            // Rule.merge with IllegalStateException.
            AssertUtil.assertTrue(searched != null && searched.length() > 0, "Searched string must be non-empty string.");
            AssertUtil.assertNotNull(substitution, "Substitution string must not be null.");

            root.addRule(searched, substitution);
        }

        public TransliteratorAdvanced build(){
            // compile sorts each node's children by first character, which the binary search in
            // findCandidateRule requires.
            root.compile();

            return new TransliteratorAdvanced(root);
        }
    }

    /**
     * Node of the prefix tree. searched holds only the part of the key below the parent,
     * substitution is used only when realRule is true, and the children of one node start with
     * distinct characters.
     */
    private static class Rule implements Comparable<Rule>{

        private char[] searched;
        private char[] substitution;
        private Rule[] children = new Rule[0];

        /**
         * False for nodes that only hold a prefix shared by two rules; such nodes are passed
         * through during matching but never returned as a match.
         */
        private boolean realRule = true;
        private boolean compiled = false;

        public Rule(){
            searched = new char[0];
            substitution = new char[0];
        }

        public Rule(String searched, String substitution){
            this.searched = searched.toCharArray();
            this.substitution = substitution.toCharArray();
        }

        public int length(){
            return searched.length;
        }

        /**
         * Returns the replacement for the text at outStart[0] and advances the cursor past it.
         * With no matching rule it copies one character and moves the cursor by one. A matched
         * rule's own substitution array is returned, not a copy.
         */
        char[] substitute(char[] src, int[] outStart){
            Rule r = findRule(src, outStart);

            if (r == null){
                return new char[] {src[outStart[0]++]};
            }

            return r.substitution;
        }

        /**
         * Finds the deepest real rule along the one path whose node keys spell the text at
         * outStart[0], so the longest match wins. With rules "ab" and "abc", the input "abcd"
         * matches "abc" and the cursor moves to 3.
         */
        private Rule findRule(char[] src, int[] outStart){
            if (outStart[0] >= src.length) return null;

            // Working copy of the cursor, so the caller's position changes only when a rule is
            // actually returned.
            int[] newStart = new int[] {outStart[0]};
            Rule candidate = findCandidateRule(src[outStart[0]]);

            if (candidate == null) return null;

            if (candidate.startsWith(src, newStart[0])){
                newStart[0] += candidate.searched.length;

                Rule chR = candidate.findRule(src, newStart);

                if (chR != null) {
                    outStart[0] = newStart[0];
                    return chR;
                }

                // A prefix-only node with no matching child yields no rule. With rules "ab" and
                // "ac", the input "ad" therefore emits "a" unchanged.
                if (candidate.realRule) {
                    outStart[0] = newStart[0];
                    return candidate;
                }
            }

            return null;
        }

        private Rule findCandidateRule(char c){
            return findCandidateRule(c, 0, children.length - 1);
        }

        /**
         * Binary search over children sorted by compile; it relies on each child having a distinct
         * first character.
         */
        private Rule findCandidateRule(char searchedC, int start, int end) {
            if (start > end) return null;

            // The midpoint rounds up: for start 0 and end 3 it is 1 + 1 + 0 = 2.
            int middleIndex = (end - start) / 2 + (end - start) % 2 + start;
            Rule rule = children[middleIndex];
            char middleC = rule.searched[0];

            if (searchedC == middleC) {
               return rule;
            }

            if (searchedC < middleC){
                return findCandidateRule(searchedC, start, middleIndex - 1);
            } else {
                return findCandidateRule(searchedC, middleIndex + 1, end);
            }
        }

        /**
         * Compares searched string of this rule with newSearched. Used in building rule tree structure.
         * @param outCommonLength receives the length of the common prefix when the strings differ
         * @return 0 if this and newSearched are equal, -1 if this is a prefix of newSearched, 1 if newSearched is a
         * prefix of this, -2 if the strings differ at some position
         */
        private int compareSearched(char[] newSearched, int[] outCommonLength){

            // On a mismatch the common length is the first differing index, which is below both
            // lengths, so both remainders built in merge are non-empty.
            for (int i = 0; i < Math.min(searched.length, newSearched.length); i++){
                if (searched[i] != newSearched[i]) {
                    outCommonLength[0] = i;
                    return -2;
                }
            }

            if (searched.length == newSearched.length) return 0;
            if (searched.length < newSearched.length) return -1;
            return 1;
        }

        /**
         * Returns false when the text left after start is shorter than searched, so the character
         * loop never reads past src.
         */
        private boolean startsWith(char[] src, int start){
            if (start >= src.length) return false;

            int srcLengthFromStart = src.length - start;

            if (srcLengthFromStart < searched.length) return false;

            for (int i = 0; i < searched.length; i++){
                if (searched[i] != src[start + i]){
                    return false;
                }
            }

            return true;
        }

        /**
         * A child whose key shares a first character with searched always absorbs it through
         * merge. A new child is therefore appended only when no sibling starts with that
         * character, which keeps first characters distinct.
         */
        public void addRule(String searched, String substitution){
            for (int i = 0; i < children.length; i++) {
                if (children[i].merge(searched, substitution)){
                    return;
                }
            }

            Rule ch = new Rule(searched, substitution);
            Rule[] newChildren = new Rule[children.length + 1];
            System.arraycopy(children, 0, newChildren, 0, children.length);
            newChildren[children.length] = ch;
            children = newChildren;
        }

        /**
         * Merges a new key into this subtree and returns true, or returns false when the keys
         * already differ at their first character.
         */
        private boolean merge(String searched, String substitution){
            int[] outCommonLength = {0};
            char[] searchedChars = searched.toCharArray();
            char[] substitutionChars = substitution.toCharArray();
            int cmp = compareSearched(searchedChars, outCommonLength);

            // The keys diverge after a shared prefix, so this node becomes an unreal prefix node
            // with two children holding the old and new remainders. Adding "abd" to "abc" leaves
            // "ab" with children "c" (old substitution and children) and "d".
            if (cmp == -2){
                if (outCommonLength[0] > 0) {
                    // copy hands the old children to the old remainder, so deeper rules keep their
                    // path.
                    Rule copyOfOld = copy();
                    copyOfOld.substitution = this.substitution;
                    copyOfOld.realRule = realRule;
                    copyOfOld.searched = new char[this.searched.length - outCommonLength[0]];
                    System.arraycopy(this.searched, outCommonLength[0], copyOfOld.searched, 0, copyOfOld.searched.length);

                    Rule copyOfNew = new Rule();
                    copyOfNew.searched = new char[searchedChars.length - outCommonLength[0]];
                    System.arraycopy(searchedChars, outCommonLength[0], copyOfNew.searched, 0, copyOfNew.searched.length);
                    copyOfNew.substitution = substitutionChars;

                    children = new Rule[] {copyOfOld, copyOfNew};
                    this.substitution = new char[0];
                    this.searched = new char[outCommonLength[0]];
                    System.arraycopy(searchedChars, 0, this.searched, 0, this.searched.length);

                    realRule = false;

                    return true;
                }

                return false;
            }

            // The new key extends this one, so its remainder is added among this node's children;
            // adding "abc" under "ab" adds "c".
            if (cmp == -1){
                String sub2Search = searched.substring(this.searched.length);
                addRule(sub2Search, substitution);
                return true;
            }

            // The new key is a prefix of this one. This node takes the new key and substitution,
            // and its old content moves down as a single child: adding "a" to "ab" gives "a" with
            // child "b".
            if (cmp == 1){
                Rule c = copy();
                c.substitution = this.substitution;
                c.realRule = realRule;

                char[] subSearchedChars = new char[this.searched.length - searchedChars.length];
                System.arraycopy(this.searched, searchedChars.length, subSearchedChars, 0, subSearchedChars.length);
                c.searched = subSearchedChars;

                children = new Rule[] {c};
                this.substitution = substitutionChars;
                this.searched = searchedChars;
                realRule = true;

                return true;
            }

            // Same key: a prefix node made by an earlier split becomes real, while an existing
            // real rule counts as a duplicate.
            if (cmp == 0){
                if (realRule) throw new IllegalStateException("Can't add duplicate rules '" + searched + "'.");

                realRule = true;
                this.substitution = substitutionChars;
                return true;
            }

            return false;
        }

        /**
         * Shares the children array rather than copying it; each caller then gives this node a new
         * children array.
         */
        private Rule copy(){
            Rule c = new Rule();
            c.children = children;

            return c;
        }

        /**
         * Compares first characters only, which is enough because siblings never share a first
         * character.
         */
        public int compareTo(Rule r){
            char thisFirstChar = searched[0];
            char rFirstChar = r.searched[0];

            if (thisFirstChar > rFirstChar){
                return 1;
            }
            if (thisFirstChar < rFirstChar){
                return -1;
            }

            return 0;
        }

        /**
         * Sort rules and optimize them for searching.
         */
        private void compile(){
            // The flag stops a second build from walking and sorting the tree again.
            if (compiled) return;

            Arrays.sort(children);

            for (int i = 0; i < children.length; i++){
                children[i].compile();
            }

            compiled = true;
        }
    }
}
