package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import java.util.HashSet;
import java.util.Set;

/**
 * Node in a trie.
 * 
 */
public class Node {

    /**
     * Ids come from a synchronized counter, so every node, sentinels included, gets a unique id.
     */
    private static int nextNodeId = 0;
    /**
     * Dummy node to represent end of lists or empty states.
     */
    public static final Node EMPTY_STATE = new Node();
    /**
     * Unique ID for each instance
     */
    public final int id;
    /**
     * Information about the character stored in the node.
     */
    public Info info = null;
    /**
     * Pointer to the next brother.
     */
    public Node ptrBrother = null;
    /**
     * Points to the first child of this node. 
     */
    public Node ptrFirstChild = null;
    /**
     * Points to the parent node.
     */
    public Node parent = null;
    /**
     * Cached fail pointer of this node, computed lazily by the automaton.
     */
    public Node fail = null;
    /**
     * A set of {@link WordInfo} for each node in the trie.
     */
    private Set wordInfos = null;

    /**
     * Helper for printing.
     */
    public String label = null;

    private Node() {
        this.info = Info.EMPTY;
        this.ptrBrother = null;
        this.ptrFirstChild = null;
        this.label = null;
        this.id = getNextNodeId();
    }

    private static synchronized int getNextNodeId() {
        return nextNodeId++;
    }

    /**
     * Creates a new empty node.
     * 
     * @param parent the parent of the created node
     * @return an empty node
     */
    public static Node createEmptyNode(Node parent) {
        // Every real node starts with an empty first child and an empty brother, so child lists
        // always end in a sentinel that can later be filled in.
        final Node n;

        n = new Node();
        n.ptrFirstChild = new Node();
        n.ptrBrother = new Node();
        n.parent = parent;

        n.ptrFirstChild.parent = n;
        // The brother sentinel shares this node's parent, because insertion turns it into a
        // sibling.
        n.ptrBrother.parent = n.parent;

        return n;
    }

    public boolean isEmpty() {
        return info == Info.EMPTY;
    }

    public String toString() {
        return toString(0);
    }

    public String toString(int i) {
        final StringBuffer sb;

        sb = new StringBuffer();
        for (int k = 0; k < i; k++) {
            sb.append(' ');
        }
        sb.append(info.getChar());
        if (this.wordInfos != null) {
            sb.append("   ->|" + wordInfos + "|");
        }

        sb.append("\n");
        Node p = null;
        for (p = ptrFirstChild; !p.isEmpty(); p = p.ptrBrother) {
            sb.append(p.toString(i + 1));
        }

        return sb.toString();
    }


    /**
     * equals is not overridden, so with id as hash, nodes stay identity-keyed in maps.
     */
    public int hashCode() {
        return this.id;
    }

    public void addWord(WordInfo winfo) {
        if (this.wordInfos == null) {
            this.wordInfos = new HashSet();
        }
        // A set, so adding an equal WordInfo twice keeps one entry; order of getWords is not
        // fixed.
        this.wordInfos.add(winfo);
    }

    public boolean hasWords() {
        return wordInfos != null && wordInfos.size() > 0;
    }

    public WordInfo[] getWords() {
        if (wordInfos == null) {
            return new WordInfo[0];
        } else {
            return (WordInfo[]) wordInfos.toArray(new WordInfo[wordInfos.size()]);
        }
    }
}
