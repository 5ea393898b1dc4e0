package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of the Aho-Corasick automaton. It builds a trie containing all the strings (stored in a dictionary).
 * Every node of the trie is either the root, or represents a character from the dictionary.
 * 
 */
public class AhoCorasickAutomaton {

	private final String folderName, fileName;
    private Trie trie = null;
    /**
     * Caches outFunc results per node; Node.hashCode is its unique id and equals is identity, so
     * the key is the node object itself.
     */
    private final Map outFuncMap = new HashMap();
    private TableLookup lookup;
    /**
     * Keeps the current position in the tree. The starting position is the trie root.
     */
    private Node currentNode;

    public AhoCorasickAutomaton(String folderName, String fileName, IProcessContext ctx) {
        this.folderName = folderName;
        this.fileName = fileName;
        start(ctx);
    }

    /**
     * Sets current node to the root of the trie.
     */
    public void reset() {
        // examine reads currentNode right after this call, so each search starts at the root.
        this.currentNode = this.trie.rootNode;
    }

    /**
     * Returns a vector of all words ending in node q, including the words reachable through its fail pointers.
     * Results are cached per node.
     */
    public Vector outFunc(Node q) {
        // RESULT of this function is Vector assigned to the node q

        Vector v = (Vector) outFuncMap.get(q);
        if (v != null) {
            // return result from the map
            return v;
        } else if (q == trie.rootNode) {
            // The root has no words and no fail link, so its empty vector ends the recursion
            // through fail pointers.
            v = new Vector();
            outFuncMap.put(q, v);
            return v;
        } else {
            // find the current 'fail' out pointer and its vector 
            Node nodeFail = failFunc(q);
            Vector vNodeFail = outFunc(nodeFail);
            // The check runs after the recursion, so a node whose fail link points to itself would
            // recurse forever before reaching it.
            AssertUtil.assertTrue(nodeFail != q, "CODE: fail function must always be different from the current node.");

            // create a new vector, that contains the copy of vNodeFail
            Vector vOut = new Vector();
            Iterator iterator = vNodeFail.iterator();
            while (iterator.hasNext()) {
                vOut.addElement(iterator.next());
            }

            if (q.hasWords()) {
                WordInfo[] words = q.getWords();
                for (int i = 0; i < words.length; i++) {
                    vOut.addElement(words[i]);
                }
            }

            outFuncMap.put(q, vOut);
            return vOut;
        }
    }

    /**
     * Function computes the fail out-pointed nodes. When function gotoFunc(q,a) returns Node.EMPTY_STATE and the processing
     * in the actual trie node goes to an empty node this function is used to find new q, q <- fail(q).
     */
    public Node failFunc(Node u) {
        // Depth-one nodes fail to the root; deeper nodes follow their parent's fail chain.
        if (trie.rootNode == u || u.parent == trie.rootNode) {
            return trie.rootNode;
        } else {
            // if fail pointer has already been computed, return it
            if (u.fail != null) {
                return u.fail;
            }

            //otherwise find the current 'fail' out pointer
            final char upperChar = u.info.getUppWoDiaChar();
            Node parentFailNode;
            // This loop ends because gotoFunc on the root never returns EMPTY_STATE.
            for (parentFailNode = failFunc(u.parent); gotoFunc(parentFailNode, upperChar) == Node.EMPTY_STATE; parentFailNode = failFunc(parentFailNode));
            u.fail = gotoFunc(parentFailNode, upperChar);
            return u.fail;
        }
    }

    /**
     * Performs transition from node <code>q</code> reading character <code>c</code>.
     * 
     * @param q source node
     * @param c character to read
     * @return target node or {@link Node#EMPTY_STATE} if no such transition exists
     */
    public Node gotoFunc(Node q, char c) {
        // search all sons
        Node v = null;
        // Each child list ends with an empty placeholder node, so the loop stops at that sentinel
        // instead of at null.
        for (v = q.ptrFirstChild; !v.isEmpty(); v = v.ptrBrother) {
            // for all these sons
            if (v.info.getChar() == c) {
                // return a son
                return v;
            }
        }

        // root does not have empty transition
        if (q == trie.rootNode) {
            // Staying at the root on an unknown character makes the root's goto function complete,
            // which the failure loops rely on.
            return trie.rootNode;
        } else {
            // empty transition
            return Node.EMPTY_STATE;
        }
    }

    /**
     * @return current node
     */
    public Node getCurrentNode() {
        return currentNode;
    }

    private void start(IProcessContext context) {
        try {
            final IFileSystem fs = context.getFileSystem();
            // With no folder name, the file name is resolved directly through the file system.
            if (this.folderName != null) {
                File folder = fs.getFile(this.folderName);
                lookup = LookupFactory.createTableLookup(new File(folder, fileName), context);
            } else {
                lookup = LookupFactory.createTableLookup(fs.getFile(fileName), context);
            }
            trie = new Trie();
            setupEngine();
        } catch (Exception e) {
            // Any lookup or build failure is rethrown unchecked, so construction fails rather than
            // leaving a half-built automaton.
            throw new RuntimeException(e);
        }
    }

    public void setupEngine() throws IOException {
        /*
         * now scan whole file and put all values on the trie
         */
        for (Iterator iter = lookup.getTableRecordIterator(0); iter.hasNext(); ) {
            final TableRecord tr = (TableRecord) iter.next();
            // The index stored with each word is the lookup's own index for that key.
            final int index = lookup.getIndex(tr.getKey(), null);

            trie.addString(new WordInfo(index, (String) tr.getKey()));
        }
        //important, must be at the end
        currentNode = trie.rootNode;
    }

    /**
     * Tests, if given node is in root.
     * 
     * @param n node, which will be tested
     * @return true, if the node is in root.
     */
    public boolean isInRoot(Node n) {
        return trie.rootNode == n;
    }
}
