/*
 * Stores dictionary words as a first-child/next-brother tree in which every sibling list ends in
 * an empty sentinel node. addString places one character per level, reusing a matching sibling or
 * filling the sentinel and appending fresh ones. findString walks the same path. The automaton
 * reads rootNode and the node links directly.
 */
package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

/**
 * Trie construction. 
 * 
 */
public class Trie {
    public Node rootNode = null;

    /** Creates a new instance of Trie */
    public Trie() {
        // The root carries no character, and its child list starts as a lone sentinel, so a new
        // trie holds no words.
        rootNode = Node.createEmptyNode(null);
    }

    public String toString() {
        Node p = null;
        final StringBuffer sb;

        sb = new StringBuffer();
        for (p = rootNode.ptrFirstChild; !p.isEmpty();
             p = p.ptrBrother) {
            sb.append(p.toString());
        }

        return sb.toString();
    }

    public void addString(WordInfo winfo) {
        char[] mchary = winfo.getWord().toCharArray();
        addString(rootNode.ptrFirstChild, mchary, mchary.length - 1, 0,
                winfo);
    }

    /**
     * Returns a node only if the whole path exists and its last node carries a word. With only
     * "MAIN" stored, "MA" gives null.
     */
    public Node findString(char[] chars) {
        return findString(rootNode.ptrFirstChild, chars, chars.length, 0);
    }

    private Node findString(Node ptrFirstChild, char[] chars, int strLen,
            int i) {
        Node p = null;
        for (p = ptrFirstChild; !p.isEmpty(); p = p.ptrBrother) {
            if (p.info.getChar() == chars[i]) {
                if (i == (strLen - 1)) {
                    if (p.hasWords())
                        return p;
                    else
                        return null;
                } else
                    return findString(p.ptrFirstChild, chars, strLen, i + 1);
            }
        }
        return null;
    }


    public void addString(Node ptrFirstChild, char[] chars, int lastPos, int i, WordInfo winfo)
    {
        Node p = null;

        // The loop stops at the list's sentinel, and when no sibling matches, that sentinel
        // becomes the new node below.
        for (p = ptrFirstChild; !p.isEmpty(); p = p.ptrBrother) {
            if (p.info.getChar() == chars[i]) {
                if (i == lastPos) {
                    p.addWord(winfo);
                    return;
                } else {
                    addString(p.ptrFirstChild, chars, lastPos, i + 1, winfo);
                    return;
                }
            }
        }

        // p is empty: here is a place to insert new word
        p.info = new Info(chars[i]);
        // A fresh sentinel brother and an empty child list keep every list terminated. Adding "AB"
        // to an empty trie fills the root's sentinel with 'A' (label "A"), then its child sentinel
        // with 'B' (label "AB"), which stores the word.
        p.ptrBrother = Node.createEmptyNode(p.parent);
        p.ptrFirstChild = Node.createEmptyNode(p);
        p.label = new String(chars, 0, i + 1);

        // Adding the same word again reaches the same final node and adds its WordInfo to that
        // node's set.
        if (i == lastPos) {
            // mark values
            p.addWord(winfo);
        } else {
            addString(p.ptrFirstChild, chars, lastPos, i + 1, winfo);
        }
    }
}
