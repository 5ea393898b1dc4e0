package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.IExactExaminer;
import com.garnolor.dqc.addresses.commons.searching.ISearchContext;
import com.garnolor.dqc.addresses.commons.searching.IValueOccurenceCreator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of the Aho Corasick algorithm for searching for multiple values in an input text. The algorithm works as follows:
 * <ol>
 * <li>{@link #AhoCorasick(FileDataDescriptor, MatchingValueGenerator, IProcessContext)} or {@link #AhoCorasick(com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime, IProcessContext)} load the data into the automaton
 * <li>{@link #examine(String)} searches for occurrences in the text and returns them
 * </ol>
 * The component takes the {@link MatchingValueGenerator} to normalize the text and searches in
 * the normalized text.
 *
 */
public class AhoCorasick implements IExactExaminer {

    /**
     * Underlying automaton.
     */
    private AhoCorasickAutomaton automaton;

    /** Responsible for creating occurrences. */
    private final IValueOccurenceCreator occCreator;
    /**
     * Requires data to be normalized before searching for them.
     */
    private final MatchingValueGenerator mvg;

    /**
     * The dictionary file comes from the component's descriptor, and occurrences made here carry
     * the component so callers can tell which dictionary matched.
     */
    public AhoCorasick(IDictionaryAddressComponentRuntime component, IProcessContext ctx) {
        this.occCreator = new ComponentValueOccurenceCreator(component);
        this.automaton = createAutomaton((FileDataDescriptor) component.getDataDescriptor(FileDataDescriptor.class), ctx);
        this.mvg = component.getMatchingValueGenerator();
    }

    /**
     * @param fileDescriptor   file descriptor pointing to the data file
     * @param mvg matching value generator to normalize input strings before searching
     * @param ctx  context to access resources
     */
    public AhoCorasick(FileDataDescriptor fileDescriptor, MatchingValueGenerator mvg, IProcessContext ctx) {
        // This constructor has an explicit null check on the generator; the component constructor
        // takes whatever the component returns.
        AssertUtil.assertNotNull(mvg, "Cannot setup with no matching value generator");
        this.occCreator = new SimpleValueOccurenceCreator();
        this.automaton = createAutomaton(fileDescriptor, ctx);
        this.mvg = mvg;
    }

    private static AhoCorasickAutomaton createAutomaton(FileDataDescriptor fdd, IProcessContext ctx) {
        return new AhoCorasickAutomaton(fdd.getFolderName(), fdd.getFileName(), ctx);
    }

    protected AhoCorasickAutomaton getAutomaton() {
        return automaton;
    }

    /**
     * Examines the input text and returns all occurrences of values from the underlying automaton in the order
     * in which they are found.
     * 
     * @param target input text
     * @return list of occurrences
     */
    public List examine(final String target) {
        // The automaton is reset before the null check, so even a null target leaves it at the
        // root.
        automaton.reset();

        if (target == null) {
            return new ArrayList();
        }

        // normalize input data
        final String mvTarget = mvg.constructMatchingValue(target);

        // Positions are counted in the normalized text, but addOccurences cuts them out of the
        // original target, so they only line up when normalization keeps every character at its
        // place.
        final char[] ary = mvTarget.toCharArray();
        // current node in the trie;
        Node q = automaton.getCurrentNode();

        final List list = new ArrayList();
        final ISearchContext context = createContext(mvTarget);
        for (int i = 0; i < ary.length; i++) {
            context.nextChar();

            // A skipped character leaves q unchanged, so the next accepted character continues
            // from the same trie state.
            if (!canAcceptCharacter(q,  context)) {
                continue;
            }
            
            // perform transition for the current character in the text
            while (automaton.gotoFunc(q, ary[i]) == Node.EMPTY_STATE) {
                q = automaton.failFunc(q);
            }

            q = automaton.gotoFunc(q, ary[i]);

            // outFunc includes words reached through fail links, so one position can report
            // several overlapping words, for example both "AB" and "B" ending at the same index.
            final Vector occs = automaton.outFunc(q);

            if (occs.size() > 0) {
                //record occurrences found
                addOccurences(list, i + 1, occs, target, context);
            }
        }
        return list;
    }

    /**
     * @param n current node in the trie
     * @param context context for searching
     * @return TRUE if the automaton should process the next character
     */
    protected boolean canAcceptCharacter(Node n, ISearchContext context) {
        // Subclass hook; returning false makes examine skip the character without moving in the
        // trie.
        return true;
    }

    /**
     * @param target input text
     * @return creates context before scanning the text
     */
    protected ISearchContext createContext(String target) {
        final ISearchContext context;
        // context.nextChar() is called once for every character, before the accept check; this
        // default context does nothing with it.
        context = new ISearchContext() {
            public void nextChar() {
            }
        };
        return context;
    }

    /**
     * Adds the occurrences found into destination list
     * @param dest     destination for all occurrences
     * @param end      end index of the found occurrence
     * @param occs     found occurrences
     * @param text     the original text
     * @param context  searching context
     */
    protected void addOccurences(List dest, int end, Vector occs, String text, ISearchContext context) {
        Iterator iter = occs.iterator();
        while (iter.hasNext()) {
            WordInfo wi = (WordInfo) iter.next();

            // start is worked out from the stored word's length, so a word longer than end would
            // give a negative start and make substring fail.
            int start = end - wi.getWord().length();
            final String matchedValue = text.substring(start, end);

            if (acceptWord(matchedValue, context)) {
                dest.add(occCreator.createOccurence(wi, matchedValue, start, end));
            }
        }
    }

    /**
     * @param matchedValue found candidate for a valid occurence 
     * @param context  searching context
     * @return TRUE if the found word should be accepted
     */
    protected boolean acceptWord(String matchedValue, ISearchContext context) {
        // Subclass hook that can reject a match based on its original-text form.
        return true;
    }
}
