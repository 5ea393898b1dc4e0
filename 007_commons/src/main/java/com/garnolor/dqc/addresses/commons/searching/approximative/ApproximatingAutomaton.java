/*
 * Matches text against one fixed pattern, allowing up to maxErrors edits, by simulating a
 * nondeterministic automaton kept in a single state table. The constructor copies one state per
 * pattern char and error level from a template, then adds abbreviation states per word, expansion
 * states per dot-ended word, and space-skip edges. accept resets the automaton and feeds the text
 * char by char. Two CurrentState buffers are filled and swapped per char, and each reached state
 * keeps only its best incoming transition. Final states reached along the way are ranked, and
 * getFrom, getEnd and getSimilarity then read the one chosen by the latest accept.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.addresses.commons.automaton.IFiniteStateAutomaton;
import com.garnolor.dqc.addresses.commons.searching.approximative.ApproximatingAutomatonTemplate.StateEntryTemplate;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This automaton is represented as a transition table instantiated from a
 * template (see {@link StateEntryTemplate}).
 *
 * The automaton can handle:
 *
 * - additions, deletions and substitutions
 *
 * - expansion of words which are abbreviated with a dot in the pattern, for
 * example, the pattern 'st.' matches the text 'street'.
 *
 * - abbreviation of words, either followed by a dot or at the end of the text.
 * For example, 'north street' would match 'n. str'.
 *
 * - a missing space between pattern parts of different character types, for
 * example, the pattern 'block 7' will find 'block7'.
 */
public class ApproximatingAutomaton implements IFiniteStateAutomaton, IApproximatingAutomaton {

    /**
     * Default tokenizer shared by all instances; accept uses it to compute token boundaries unless
     * setBoundaryAware installs another one.
     */
    private final static ITokenizer TOKENIZER = new ConfigurableTokenizerConfig().createTokenizer();

    /**
     * One row of the transition table. A state at pattern offset i is entered by consuming pattern
     * char i, so a move out of a state tests the expectedSymbol of its nextTarget, not its own.
     */
    public class StateEntry {

        /**
         * Ordinary states come from the template, abbreviating states end a shortened word, and
         * expanding states loop over the extra letters of a word abbreviated with a dot in the
         * pattern; TYPE_NONE is only the field's default.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_ORDINARY = 1;
        public static final int TYPE_ABBREVIATING = 2;
        public static final int TYPE_EXPANDING = 3;

        private final int id;
        /**
         * use lower case
         */
        private final char expectedSymbol;
        /**
         * remove diacritics, use lower case
         */
        private final char expectedSymbolIgnoreAccent;
        /**
         * State entered when that state's expected symbol is read; -1 marks a final state (see
         * isFinal).
         */
        private final int nextTarget;
        /**
         * Target of the empty (epsilon) transition, followed at once by doEpsilonTransitions when
         * this state is entered; -1 for none.
         */
        private final int emptyTarget;
        /** array [insertTarget, replaceTarget] */
        private final int[] approxTargets;
        /**
         * Abbreviation state of the current word, set by connectAbbrevState on the states after
         * the word's first to second-to-last char; -1 where no abbreviation may end.
         */
        private int abbrevTarget = -1;
        /**
         * Number of word chars left out when abbreviating here; for 'north' the states after 'n',
         * 'o', 'r' and 't' get 4, 3, 2 and 1.
         */
        private int abbrevSize = -1;
        /**
         * Expansion state entered when a further letter is read instead of the pattern's dot; set
         * only on the state of the last letter before a dot.
         */
        private int expansionTarget = -1;
        /**
         * State after the char that follows a skippable pattern space, so the text may leave that
         * space out.
         */
        private int skipTarget = -1;
        private int type = TYPE_NONE;
        /**
         * Error level of this state, 0 for states reached without edits.
         */
        private int errLevel;
        /**
         * Character.getType of the upper-cased expected symbol, -1 for NO_CHAR; isAtWordBeginning
         * compares these to detect the first letter or digit of a word.
         */
        private int symbolType;

        /**
         * approxTargets may be null, as for abbreviating states; advanceApprox then offers no
         * insert or replace edge.
         */
        public StateEntry(int id, char expectedSymbol, int nextTarget, int[] approxTargets, int emptyTarget, int errLevel, int type) {
            super();
            this.id = id;
            this.expectedSymbol = Character.toLowerCase(expectedSymbol);
            this.expectedSymbolIgnoreAccent = Character.toLowerCase(TextUtils.getCharWoDia(expectedSymbol));
            this.nextTarget = nextTarget;
            this.approxTargets = approxTargets;
            this.emptyTarget = emptyTarget;
            this.errLevel = errLevel;
            this.type = type;
            this.symbolType = expectedSymbol != NO_CHAR ? Character.getType(Character.toUpperCase(expectedSymbol)) : -1;
        }

        public boolean isAbbreviatingState() {
            return type == TYPE_ABBREVIATING;
        }

        /**
         * A state without nextTarget can consume nothing more; the abbreviation states of a
         * pattern-final word are built this way.
         */
        public boolean isFinal() {
            return nextTarget == -1;
        }
    }

    /**
     * Expansion state: loops on letters, leaves through nextTarget on its expected symbol (or on
     * any non-letter when that symbol is NO_CHAR) and through separatorState on the pattern's dot.
     */
    public class ExpansionStateEntry extends StateEntry {

        /**
         * State that has consumed the pattern's dot, used when the text also writes the dot after
         * the expanded word.
         */
        private int separatorState;
        /**
         * The pattern char that ends the word; a dot for every word built by
         * addaptTableToExpansions.
         */
        private int expansionSymbol;

        public ExpansionStateEntry(int id, char expectedSymbol, int nextTarget, int[] approxTargets, int emptyTarget, int errLevel, int type) {
            super(id, expectedSymbol, nextTarget, approxTargets, emptyTarget, errLevel, type);
        }
    }

    /**
     * Start state at pattern offset -1 and error level 0, since getStateId(-1, 0, n) is 0.
     */
    private static final int INITIAL_STATE = 0;
    /**
     * Marks a missing target; loops over CurrentState arrays also stop at the first negative
     * entry.
     */
    private static final int STATE_NO_STATE = -1;
    private static final char NO_CHAR = (char) -1;
    /**
     * Indexed by state id: ids from getStateId first, then those of getAbbrevStateId, then those
     * of getExpansionStateId; entries that are not built stay null.
     */
    private final StateEntry[] transitionTable;
    /**
     * Pure final states from the constructor argument first, then one abbreviation final per error
     * level when the pattern ends in a word.
     */
    private final FinalStateInfo[] finalState;
    /**
     * Highest error level; states exist for levels 0 through maxErrors.
     */
    private final int maxErrors;
    /**
     * True: the whole text must be matched. False: the best matching substring is searched, and
     * the initial state is re-entered after every char.
     */
    private boolean acceptFull;
    /**
     * When set, a match's start and end must both be token boundaries of the accepted text.
     */
    private boolean boundaryAware = false;
    private final String pattern;
    private final int patternLength;
    /**
     * Read by getAbbrevStateId, so it must be set before the table is built.
     */
    private final int wordCount;
    /**
     * Parallel to finalState: slot i holds the path with which finalState[i] was last reached
     * during accept, or null.
     */
    private final VisitedFinalState[] visitedFinalStates;
    /**
     * Offsets and counters of the chosen final state, filled by stepIntoBestFinalState in
     * substring mode.
     */
    private PathInfo finalPath;
    /**
     * Active states for the char just read; nextState collects the states for the next char, and
     * swapStates exchanges the two.
     */
    private CurrentState currentState;
    private CurrentState nextState;
    /**
     * the final state selected by the last accept, -1 if none
     */
    private int theFinal = -1;
    /**
     * counts the calls of toNextState
     */
    private int transitionCount = 0;
    /** token boundaries of the accepted text, used when boundary aware */
    private int[] bounds;
    /**
     * Tokenizer used to compute bounds in accept; replaced by setBoundaryAware.
     */
    private ITokenizer tokenizer = TOKENIZER;

    /**
     * The template must hold an entry for every getStateId of this pattern and maxErrors;
     * pureFinalStates supplies the final states of the unabbreviated pattern.
     */
    public ApproximatingAutomaton(String pattern, int maxErrors, StateEntryTemplate[] tableTemplate, FinalStateInfo[] pureFinalStates,
                                  boolean acceptsFull) {
        super();
        this.maxErrors = maxErrors;
        this.acceptFull = acceptsFull;
        this.pattern = pattern;
        InstantiateHelper helper = new InstantiateHelper(pattern, tableTemplate);
        this.wordCount = helper.wordCount;
        patternLength = pattern.length();
        // One slot per error level for the pure final state plus, when the pattern ends with a
        // word, one for its abbreviation. Allocated before the table, because building the table
        // fills these slots. Example: maxErrors 1 and pattern 'north' give 2 * 2 = 4 slots.
        finalState = new FinalStateInfo[(maxErrors + 1) * (1 + helper.numEndAbbreviatedWords)];
        // patternLength and wordCount are already set here because the state-id functions read
        // them.
        transitionTable = createTransitiontable(tableTemplate, helper, pureFinalStates);
        currentState = new CurrentState(transitionTable.length);
        nextState = new CurrentState(transitionTable.length);
        visitedFinalStates = new VisitedFinalState[finalState.length];
        // Leaves currentState holding the initial state and its epsilon closure.
        reset();
    }

    /**
     * The order matters. Per-char states must exist before the adapt steps set their abbreviation,
     * expansion and skip targets, and pure final states take the first slots before the
     * abbreviation finals fill the rest.
     */
    private StateEntry[] createTransitiontable(StateEntryTemplate[] tableTemplate, InstantiateHelper helper, FinalStateInfo[] pureFinalStates) {
        // Room after the template for one abbreviation and one expansion state per word and error
        // level. Example: a template of 12, maxErrors 1, 2 words and 1 dotted word give 12 + 2 * 3
        // = 18 entries.
        StateEntry[] table = new StateEntry[tableTemplate.length
                + (maxErrors + 1) * (helper.wordCount + helper.wordWithSepsCount)];
        instantiateTemplate(table, tableTemplate);
        for (int errLevel = 0; errLevel < pureFinalStates.length; errLevel++) {
            addFinalState(pureFinalStates[errLevel]);
        }
        adaptTableToAbbreviations(table, helper);
        addaptTableToExpansions(table, helper);
        adaptTableToSpaceSkips(table, helper);
        return table;
    }

    /**
     * Cuts the table at its first null entry, asserting that the null entries form one run without
     * gaps. Example: [A, B, null, null] gives offsets [2, 3] and the copy [A, B]; a table without
     * nulls is returned unchanged.
     */
    private StateEntry[] reduceTable(StateEntry[] table) {
        int[] offsets = new int[table.length];
        // Stays -1 when no entry is null, which the len check below uses to return the table as it
        // is.
        offsets[0] = -1;
        int next = 0;
        for (int i = 0; i < table.length; i++) {
            if (table[i] == null) {
                offsets[next++] = i;
            }
        }
        // are rejected states at the end of the table as a contiguous area?
        int len = offsets[0];
        if (len < 0) {
            return table;
        }
        int last = offsets[0];
        for (int i = 1; i < offsets.length && i < next; i++) {
            AssertUtil.assertTrue(last + 1 == offsets[i], "CODE: rejected states do not form contiguous area!");
            last = offsets[i];
        }
        StateEntry[] copy = new StateEntry[len];
        System.arraycopy(table, 0, copy, 0, len);
        return copy;
    }

    /**
     * Asserts that every target of every entry is below the table length; -1 targets pass because
     * only the upper bound is checked.
     */
    private void checkTable(StateEntry[] table) {
        for (int i = 0; i < table.length; i++) {
            StateEntry se = table[i];
            AssertUtil.assertTrue(se.nextTarget < table.length, "CODE: nextTarget out of table bounds");
            AssertUtil.assertTrue(se.abbrevTarget < table.length, "CODE: abbrevTarget out of table bounds");
            AssertUtil.assertTrue(se.emptyTarget < table.length, "CODE: emptyTarget out of table bounds");
            AssertUtil.assertTrue(se.expansionTarget < table.length, "CODE: expansionTarget out of table bounds");
            AssertUtil.assertTrue(se.skipTarget < table.length, "CODE: skipTarget out of table bounds");
            if (se.approxTargets != null) {
                AssertUtil.assertTrue(se.approxTargets[0] < table.length, "CODE: insertTarget out of table bounds");
                AssertUtil.assertTrue(se.approxTargets[1] < table.length, "CODE: replaceTarget out of table bounds");
            }
        }
    }

    /**
     * The template supplies id, targets and error level; only the expected char comes from the
     * pattern.
     */
    private StateEntry instantiateStateEntry(StateEntryTemplate t, char c) {
        return new StateEntry(t.getStepId(), c, t.nextTarget, new int[]{t.insertTarget, t.replaceTarget}, t.emptyTarget, t.errLevel, StateEntry.TYPE_ORDINARY);
    }

    /**
     * Takes the first free slot, so registration order fixes the index that visitedFinalStates
     * shares.
     */
    private void addFinalState(FinalStateInfo finalStateInfo) {
        int i = 0;
        while (i < finalState.length && finalState[i] != null) {
            i++;
        }
        AssertUtil.assertTrue(i < finalState.length, "CODE: too many final states?");
        finalState[i] = finalStateInfo;
    }

    /**
     * Splits text into maximal runs of non-separator chars. With mustEndOnSeparators null every
     * run is returned; otherwise only runs directly followed by one of those chars are kept, with
     * that char appended. Example: 'st. main' with separators " .-/'" and "." gives ['st.'], since
     * 'main' runs to the end.
     */
    public static String[] splitToWords(String text, String separators, String mustEndOnSeparators) {
        char[] chars = text.toCharArray();
        int s = 0;
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            // Skips leading separators; the outer i++ has already stepped over the separator that
            // ended the previous run.
            for (; i < chars.length && isSeparator(chars[i], separators); i++)
                ;
            s = i;
            for (; i < chars.length && !isSeparator(chars[i], separators); i++)
                ;
            int end = i;
            if (mustEndOnSeparators == null) {
                parts.add(text.substring(s, end));
            } else if (end < chars.length && isSeparator(chars[end], mustEndOnSeparators)) {
                end++;
                parts.add(text.substring(s, end));
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    private void instantiateTemplate(StateEntry[] table, StateEntryTemplate[] tableTemplate) {
        for (int i = 0; i < pattern.length(); i++) {
            for (int errLevel = 0; errLevel < maxErrors + 1; errLevel++) {
                int id = getStateId(i, errLevel, patternLength);
                table[id] = instantiateStateEntry(tableTemplate[id], pattern.charAt(i));
            }
        }
        // Start states at offset -1 carry no pattern char: state 0 gets (char) 1, and the start
        // states of higher error levels get (char) 0.
        table[0] = instantiateStateEntry(tableTemplate[0], (char) 1);
        for (int errLevel = 1; errLevel < maxErrors + 1; errLevel++) {
            int id = getStateId(-1, errLevel, patternLength);
            table[id] = instantiateStateEntry(tableTemplate[id], (char) 0);
        }
    }

    private void adaptTableToAbbreviations(StateEntry[] table, InstantiateHelper helper) {
        // start at the first char of the first word
        String[] words = helper.words;
        int offset = skipSeparators(pattern, 0);

        for (int i = 0; i < words.length; i++) {
            // Only the last word gets a final abbreviation state, and only when no separator
            // follows it; for 'st.' the word 'st' is not final.
            boolean last = i == words.length - 1 && helper.pattern.endsWith(words[i]);
            offset = addAbbrevStates(table, offset, i, helper, last);
        }
    }

    /**
     * Builds the abbreviation states of word wix for every error level and returns the offset of
     * the next word; offset must be the index of the word's first char in the pattern.
     */
    private int addAbbrevStates(StateEntry[] table, int offset, int wix, InstantiateHelper helper, boolean isFinal) {
        int nextOffset = offset + helper.words[wix].length();
        // A dot right after the word belongs to the abbreviation, so the exit lies behind it; for
        // 'n. str' the word 'n' at 0 gives nextOffset 2.
        if (helper.getCharAt(nextOffset) == '.') {
            nextOffset++;
        }
        // An abbreviation can only begin after the first char, so at least one char of the word
        // must appear in the text.
        offset++;
        char[] wordChars = helper.words[wix].toCharArray();
        for (int errLevel = 0; errLevel < maxErrors + 1; errLevel++) {
            int abbrevSize = helper.words[wix].length() - 1;
            int woffset = offset;
            int stateId = getAbbrevStateId(wix, errLevel);
            createAbbrevState(table, stateId, errLevel, woffset, nextOffset, isFinal);
            // Links the states after the first to the second-to-last char, with sizes counting
            // down; a one-char word gets an abbreviation state but no links to it.
            for (int i = 0; i < wordChars.length - 1; i++, woffset++, abbrevSize--) {
                int abbrevStartState = getStateId(woffset - 1, errLevel, patternLength);
                connectAbbrevState(table, abbrevStartState, stateId, abbrevSize);
            }
        }
        return skipSeparators(pattern, nextOffset);
    }

    private void connectAbbrevState(StateEntry[] table, int source, int target, int abbrevSize) {
        StateEntry se = table[source];
        se.abbrevTarget = target;
        se.abbrevSize = abbrevSize;
    }

    /**
     * For each dot-ended word, builds one expansion state per error level and links it from the
     * state of the letter before the dot, so 'st.' can also match 'street'.
     */
    private void addaptTableToExpansions(StateEntry[] table, InstantiateHelper helper) {
        int pos = 0;
        boolean lastWord = false;
        for (int i = 0; i < helper.wordWithSepsCount; i++) {
            lastWord = i == helper.wordWithSepsCount - 1;
            pos = helper.pattern.indexOf(helper.wordsWithSeps[i], pos);
            int nextOffset = pos + helper.wordsWithSeps[i].length();
            char nextChar = helper.getCharAt(nextOffset);
            // True when the dot is followed by a space, another non-letter, or the pattern end.
            boolean wordsSeparated = !isLetter(nextChar);

            int exactOffset = nextOffset;
            int replaceOffset = nextOffset;

            // no expansion for previous digit
            if (isDigit(helper.getCharAt(nextOffset - 2))) {
                // No expansion state is built here, so its table slots stay null and the state
                // before the dot keeps expansionTarget -1.
                continue;
            }

            // when a letter follows the dot or the pattern ends, the expansion
            // exits onto the dot itself
            if (!wordsSeparated || nextChar == NO_CHAR) {
                exactOffset--;
                replaceOffset--;
                if (nextChar != NO_CHAR) {
                    nextChar = ' ';
                }
            }

            // Example 'st. main' at level 0: the expansion is linked from the state after 't'
            // (offset 1), exits on ' ' into the state at offset 3, and on '.' into the state at
            // offset 2.
            for (int errLevel = 0; errLevel <= maxErrors; errLevel++) {
                int id = getExpansionStateId(helper, i, errLevel);
                int exitStateId = getStateId(exactOffset, errLevel, helper.pattern.length());
                int replaceTarget = -1;
                // A replace edge moves up one error level; it is omitted at the highest level and
                // for the last dot-ended word.
                if (errLevel < maxErrors) {
                    if (!lastWord) {
                        replaceTarget = getStateId(replaceOffset, errLevel + 1, helper.pattern.length());
                    }
                }

                ExpansionStateEntry ese = new ExpansionStateEntry(id, nextChar, exitStateId, new int[]{-1, replaceTarget},
                        -1, errLevel, StateEntry.TYPE_EXPANDING);
                ese.expansionSymbol = helper.getCharAt(nextOffset - 1);
                ese.separatorState = getStateId(nextOffset - 1, errLevel, helper.pattern.length());
                table[id] = ese;
                // Entered from the state of the last letter before the dot, that is, once the text
                // has matched the word up to that letter.
                int fromStateId = getStateId(nextOffset - 2, errLevel, helper.pattern.length());
                connectExpansionState(table, fromStateId, id);
            }
        }
    }

    private void connectExpansionState(StateEntry[] table, int fromStateId, int expansionStateId) {
        StateEntry from = table[fromStateId];
        from.expansionTarget = expansionStateId;
    }

    /**
     * Expansion ids follow the (maxErrors + 1) * wordCount abbreviation slots after the template,
     * grouped by error level. Example: template 12, maxErrors 1, wordCount 2, one dotted word;
     * level 1, word 0 gives 12 + 4 + 1 + 0 = 17.
     */
    private int getExpansionStateId(InstantiateHelper helper, int wordIndex, int errorLevel) {
        return helper.tableTemplate.length
                + (maxErrors + 1) * helper.wordCount
                + errorLevel * helper.wordWithSepsCount
                + wordIndex;
    }

    /**
     * Lets a pattern space be missing in the text when the chars around it differ in
     * Character.getType, so 'block 7' also matches 'block7'.
     */
    private void adaptTableToSpaceSkips(StateEntry[] table, InstantiateHelper helper) {
        char[] chars = helper.pattern.toCharArray();
        // Types come from the raw chars, so an upper- and a lower-case letter also count as
        // different types.
        int fromType = Character.getType(helper.getCharAt(0));
        for (int i = 1; i < chars.length; i++) {
            // A trailing space has no following char and cannot be skipped.
            if (chars[i] == ' ' && i + 1 < chars.length) {
                int toType = Character.getType(helper.getCharAt(i + 1));
                if (fromType != toType) {
                    for (int errLevel = 0; errLevel <= maxErrors; errLevel++) {
                        // The state after the char before the space jumps straight to the state
                        // after the char behind it, at the same error level.
                        int fromState = getStateId(i - 1, errLevel, helper.pattern.length());
                        int toState = getStateId(i + 1, errLevel, helper.pattern.length());
                        connectSkippingStates(table, fromState, toState);
                    }
                }
                // Steps over the char behind the space, so fromType below is read from that char.
                i++;
            }
            fromType = Character.getType(chars[i]);
        }
    }

    private void connectSkippingStates(StateEntry[] table, int fromState, int toState) {
        StateEntry se = table[fromState];
        se.skipTarget = toState;
    }

    /**
     * Letters are detected through their upper-case form; NO_CHAR is no letter, which lets
     * expansions end at the pattern end.
     */
    private boolean isLetter(char c) {
        if (c == NO_CHAR) {
            return false;
        } else {
            return Character.getType(Character.toUpperCase(c)) == Character.UPPERCASE_LETTER;
        }
    }

    private boolean isDigit(char c) {
        return Character.isDigit(c);
    }

    private int skipSeparators(String text, int offset) {
        while (offset < text.length() && isSeparator(text.charAt(offset), ". ")) {
            offset++;
        }
        return offset;
    }

    private static boolean isSeparator(char c, String separators) {
        return separators.indexOf(c) >= 0;
    }

    /**
     * nextTarget and emptyTarget both point to the state at nextOffset, so the separator pattern
     * char there may be read or left out. For the final word both are -1, and the state is
     * registered as final.
     */
    private void createAbbrevState(StateEntry[] table, int stateId, int errLevel, int offset, int nextOffset, boolean isFinal) {
        int nextStateId = STATE_NO_STATE;
        if (!isFinal) {
            // Clamped into the table. Example: for 'st.', nextOffset 3 becomes 2, the state of the
            // dot.
            nextStateId = getStateId(Math.min(nextOffset, patternLength - 1), errLevel, patternLength);
        }
        StateEntry se = new ApproximatingAutomaton.StateEntry(stateId, ' ',
                nextStateId, null, nextStateId, errLevel, StateEntry.TYPE_ABBREVIATING);
        table[stateId] = se;
        if (isFinal) {
            // The offset is the index after the word's first char; FinalStateComparator prefers
            // higher offsets at equal error level and boundary status.
            addFinalState(new FinalStateInfo(stateId, errLevel, offset));
        }
    }

    /**
     * Per-char states come in blocks of patternLength + 1 per error level, with offset -1 as each
     * block's start state. Example: pattern length 3, offset 0, level 1 gives 4 + 0 + 1 = 5.
     */
    public static int getStateId(int charOffset, int errLevel, int patternLength) {
        AssertUtil.assertTrue(charOffset >= STATE_NO_STATE, "CODE: check pattern offset");
        return (patternLength + 1) * errLevel + charOffset + 1;
    }

    /**
     * Abbreviation states follow all per-char states, grouped by error level. Example: pattern
     * length 3, maxErrors 1, 2 words, level 1, word 0 gives 8 + 2 + 0 = 10.
     */
    private int getAbbrevStateId(int wordIndex, int errLevel) {
        return (patternLength + 1) * (maxErrors + 1) + wordCount * errLevel
                + wordIndex;
    }

    /**
     * Runs at the start of each accept: clears visited finals and restarts from the initial state
     * with a path beginning at 0.
     */
    private void reset() {
        for (int i = 0; i < visitedFinalStates.length; i++) {
            visitedFinalStates[i] = null;
        }
        currentState.reset();
        nextState.reset();
        PathInfo initialPath = new PathInfo(0);
        TransitionInfo ti = new TransitionInfo(initialPath);
        // The initial state goes into nextState through advanceToState, so its empty transitions
        // are followed, and is then swapped in as the current state.
        currentState.toState(INITIAL_STATE);
        currentState.setPath(INITIAL_STATE, initialPath);
        advanceToState(STATE_NO_STATE, INITIAL_STATE, 0, ti);
        selectTransitions(0);
        theFinal = -1;
        swapStates();
        bounds = null;
    }

    /**
     * Adds the target state to the next state and follows its epsilon
     * transitions.
     */
    private void advanceToState(int fromState, int toState, int offset, TransitionInfo transitionInfo) {
        AssertUtil.assertTrue(toState >= 0, "CODE: tried to advance to non-state");

        // Checked before toState records the transition: a state reached twice keeps every
        // candidate transition but follows its empty transitions only once.
        boolean inState = nextState.isInState(toState);
        nextState.toState(toState, transitionInfo);
        updateExactEdges(fromState, toState, transitionInfo);
        if (inState) {
            // prevents duplicate transitions pointing to the same state
            return;
        }
        doEpsilonTransitions(toState, offset, transitionInfo);
    }

    /**
     * exactStart tells whether the current word's first letter or digit was matched by an exact
     * edge. It is inherited from the source path and recomputed on entering a word's first char.
     * canAbbreviate and startExpanding require it, so abbreviation and expansion only apply to
     * words begun without an edit.
     */
    private void updateExactEdges(int fromState, int toState, TransitionInfo ti) {
        boolean prevExactStart = false;

        // for the epsilon transition, the fromState is not in the current
        // state, so we cannot get its info...
        if (!ti.isEpsilon && fromState != STATE_NO_STATE) {
            prevExactStart = currentState.getPath(fromState).exactStart;
        }
        if (isAtWordBeginning(fromState, toState)) {
            prevExactStart = isExactEdge(fromState, toState);
        }
        ti.exactStart = prevExactStart;
    }

    /**
     * True when the target's symbol is a letter or digit and the source's is not, that is, when
     * the target consumes the first char of a word; a source of -1 counts as neither.
     */
    private boolean isAtWordBeginning(int fromState, int toState) {
        int fromType = (fromState != STATE_NO_STATE ? transitionTable[fromState].symbolType : -1);
        int toType = (toState != STATE_NO_STATE ? transitionTable[toState].symbolType : -1);
        return typesDifferent(fromType, toType, Character.UPPERCASE_LETTER) ||
                typesDifferent(fromType, toType, Character.DECIMAL_DIGIT_NUMBER);
    }

    private boolean typesDifferent(int fromType, int toType, byte type) {
        return fromType != type && toType == type;
    }

    /**
     * Exact means the ordinary nextTarget edge of an ordinary or abbreviating state; approximation
     * and expansion edges are not exact.
     */
    private boolean isExactEdge(int fromState, int toState) {
        if (fromState < 0) {
            return false;
        }
        StateEntry se = transitionTable[fromState];
        return se.nextTarget == toState && (se.type == StateEntry.TYPE_ORDINARY || se.type == StateEntry.TYPE_ABBREVIATING);
    }

    /**
     * Follows the empty-transition chain through advanceToState, which stops at a state already
     * present; a null entry also ends the chain.
     */
    private void doEpsilonTransitions(int fromState, int offset, TransitionInfo prevInfo) {
        StateEntry se = transitionTable[fromState];
        if (se == null) {
            return;
        }
        if (se.emptyTarget == STATE_NO_STATE) {
            return;
        }
        // A new TransitionInfo carries the epsilon flag, leaving prevInfo unchanged.
        TransitionInfo ti = new TransitionInfo(prevInfo);
        ti.isEpsilon = true;
        advanceToState(fromState, se.emptyTarget, offset, ti);
    }

    /**
     * Updates current state by reading the given char
     */
    private boolean toNextState(char c, char nodia, int offset) {
        // For each active state, an exact, abbreviation, expansion or skip move is tried first;
        // insert and replace edges are only tried when none of these applies. Returns whether any
        // state was reached.
        transitionCount++;
        boolean changedState = false;
        int[] states = currentState.getState();
        for (int i = 0; i < states.length && states[i] >= 0; i++) {
            int fromState = states[i];
            // advance() calls advanceToState()
            boolean chng = advance(c, nodia, fromState, offset);
            changedState |= chng;
            if (!chng) {
                // advanceApprox() also calls advanceToState()
                changedState |= advanceApprox(fromState, c, offset);
            }
        }
        // when accepting a substring, a match may also start at the next char
        if (!acceptFull) {
            // Added without advanceToState, so the empty transitions of the fresh initial state
            // are not followed here; its path starts at the next char. This makes changedState
            // true on every char in substring mode.
            nextState.toState(INITIAL_STATE, new TransitionInfo(new PathInfo(offset + 1)));
            changedState = true;
        }
        selectTransitions(offset);

        // When nothing was reached, the buffers are not swapped and currentState keeps the old
        // states.
        if (changedState) {
            swapStates();
        }

        return changedState;
    }

    /**
     * For each state collected in nextState, keeps the path of its best candidate transition and
     * stamps its from and end offsets.
     */
    private void selectTransitions(int offset) {
        int[] states = nextState.getState();
        for (int i = 0; i < states.length && states[i] != -1; i++) {
            TransitionInfo ti = getBestTransition(states[i], nextState);
            PathInfo pi = ti.acceptTransition();
            updateFromTo(pi, offset);
            nextState.setPath(states[i], pi);
        }
    }

    /**
     * Updates from and end.
     */
    private void updateFromTo(PathInfo pi, int offset) {
        // A negative from means the path has not started yet, so it starts at the current offset.
        if (pi.from < 0) {
            pi.from = offset;
        }
        pi.end = offset + 1;
        // Low two bits equal to 1 mark an abbreviation ended by a space or by the text end (3
        // marks a dot-ended one); end then leaves out the last char. Example: offset 4 gives end 4
        // instead of 5.
        int mask = 3;
        if ((pi.abbrevInfo & mask) == 1) {
            pi.end--;
        }
    }

    /**
     * Needs at least one candidate; on ties the earlier-recorded transition stays, because only a
     * transition for which isBetter holds replaces it.
     */
    private TransitionInfo getBestTransition(int toState, CurrentState state) {
        SimpleVariableArray transitions = state.getTransitions(toState);
        TransitionInfo best = (TransitionInfo) transitions.get(0);
        for (int i = 1; i < transitions.length(); i++) {
            TransitionInfo ti = (TransitionInfo) transitions.get(i);
            if (ti.isBetter(best)) {
                best = ti;
            }
        }
        return best;
    }

    /**
     * Expansion states are handled on their own; other states try the exact and expansion moves
     * first, then dot abbreviation and space skipping.
     */
    private boolean advance(char c, char nodia, int curState, int offset) {
        StateEntry se = transitionTable[curState];
        if (se.type == StateEntry.TYPE_EXPANDING) {
            return handleExpanding(se, c, nodia, offset);
        }
        if (handleOrdinary(se, c, nodia, offset)) return true;
        if (handleAbbreviation(se, c, nodia, offset)) return true;
        return false;
    }

    /**
     * Letters keep the expansion going; any other char must close it.
     */
    private boolean handleExpanding(StateEntry se, char c, char nodia,
                                    int offset) {
        if (!isLetter(c)) {
            return endExpanding(se, c, offset);
        } else {
            continueExpanding(se, c, offset);
            return true;
        }
    }

    /**
     * Self loop: the state stays active, with its path marked as expanded.
     */
    private void continueExpanding(StateEntry se, char c, int offset) {
        TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
        ti.letterPrevious = true;
        ti.expanded = true;
        advanceToState(se.id, se.id, offset, ti);
    }

    private boolean endExpanding(StateEntry se, char c, int offset) {
        ExpansionStateEntry ese = (ExpansionStateEntry) se;
        // NO_CHAR as expected symbol (an expansion at the pattern end) lets any non-letter close
        // the expansion.
        if (se.expectedSymbol == c || se.expectedSymbol == NO_CHAR) {
            TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
            advanceToState(se.id, se.nextTarget, offset, ti);
            return true;
        } else if (c == ese.expansionSymbol) {
            TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
            advanceToState(se.id, ese.separatorState, offset, ti);
            return true;
        } else {
            // toNextState then tries advanceApprox, which offers expansions only their replace
            // edge.
            return false;
        }
    }

    /**
     * Tests the char against the next pattern char, first exactly and then ignoring accents.
     * Otherwise a space may end an abbreviated word, and a surplus letter may start an expansion.
     * A state without nextTarget consumes nothing.
     */
    private boolean handleOrdinary(StateEntry se, char c, char nodia, int offset) {
        StateEntry nextTarget = getState(se.nextTarget);
        if (nextTarget != null) {
            PathInfo path = currentState.getPath(se.id);
            if (c == nextTarget.expectedSymbol) {
                TransitionInfo ti = ordinaryTransition(se.id, se.nextTarget, Character.isLetterOrDigit(c), false);
                advanceToState(se.id, se.nextTarget, offset, ti);
                return true;
            } else if (nodia == nextTarget.expectedSymbolIgnoreAccent) {
                TransitionInfo ti = ordinaryTransition(se.id, se.nextTarget, Character.isLetterOrDigit(c), true);
                advanceToState(se.id, se.nextTarget, offset, ti);
                return true;
            } else if ((c == ' ') && canAbbreviate(se, path)) {
                TransitionInfo ti = new TransitionInfo(path);
                ti.abbrevSize = se.abbrevSize;
                ti.abbrevInfo = 1;
                // offset - 1 because the space itself does not belong to the shortened word.
                advanceToState(se.id, se.abbrevTarget, offset - 1, ti);
                return true;
            }
            // Example for pattern 'st.': after 's' and 't', reading 'r' instead of '.' enters the
            // expansion.
            if (startExpanding(se, c, offset, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds on the source path directly, whereas approxTransition first wraps it in a new
     * PathInfo.
     */
    private TransitionInfo ordinaryTransition(int source, int target, boolean letterOrDigit, boolean diaChange) {
        TransitionInfo ti = new TransitionInfo(currentState.getPath(source));
        ti.letterPrevious = letterOrDigit;
        ti.diaChange = diaChange;
        return ti;
    }

    private boolean startExpanding(StateEntry se, char c, int offset,
                                   PathInfo path) {
        // Requires an expansion target, a letter in the text, a letter or digit just before it,
        // and an exactly begun word.
        if (se.expansionTarget >= 0 && isLetter(c)
                && path.letterPrevious && path.exactStart) {
            TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
            ti.letterPrevious = Character.isLetterOrDigit(c);
            ti.expanded = true;
            advanceToState(se.id, se.expansionTarget, offset, ti);
            return true;
        }
        return false;
    }

    private boolean handleAbbreviation(StateEntry se, char c, char nodia, int offset) {
        if (abbreviate(se, c, offset)) return true;
        if (skipSpace(se, c, nodia, offset)) return true;
        return false;
    }

    /**
     * Skips a space of the pattern which is missing in the text.
     *
     * @return true if the space was skipped
     */
    private boolean skipSpace(StateEntry se, char c, char nodia, int offset) {
        // A space in the text is not a skip; the pattern space is skipped only when the text char
        // matches the char after that space, ignoring accents.
        if (c != ' ' && se.skipTarget != STATE_NO_STATE) {
            if (getState(se.skipTarget).expectedSymbolIgnoreAccent == nodia) {
                TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
                ti.letterPrevious = Character.isLetterOrDigit(c);
                advanceToState(se.id, se.skipTarget, offset, ti);
                return true;
            }
        }
        return false;
    }

    /**
     * A dot after an exactly begun word shortens that word. abbrevInfo 3 marks a dot-ended
     * abbreviation, and letterPrevious is cleared because the dot is no letter.
     */
    private boolean abbreviate(StateEntry se, char c, int offset) {
        PathInfo path = currentState.getPath(se.id);
        // a dot ends an abbreviated word
        if ((c == '.') && canAbbreviate(se, path)) {
            TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
            ti.letterPrevious = false;
            ti.abbrevSize = se.abbrevSize;
            ti.abbrevInfo = 3;
            advanceToState(se.id, se.abbrevTarget, offset, ti);
            return true;
        }
        return false;
    }

    /**
     * abbrevTarget exists only inside words, letterPrevious needs a letter or digit just before,
     * and exactStart needs an exact first char.
     */
    private boolean canAbbreviate(StateEntry se, PathInfo path) {
        return (se.abbrevTarget >= 0 && path.letterPrevious && path.exactStart);
    }

    /**
     * Offsets 0 and the text length count as boundaries; elsewhere the Character.getType values on
     * both sides must differ. Example: 'ab1' has a boundary at 2, 'ab' has none at 1, and 'aB' has
     * one at 1.
     */
    private static boolean isAtWordBoundary(String text, int offset) {
        if (offset == 0 || offset == text.length()) {
            return true;
        }
        int type0 = Character.getType(text.charAt(offset - 1));
        int type1 = Character.getType(text.charAt(offset));
        return type0 != type1;
    }

    /**
     * Insert and replace edges, each leading one error level up. For an expansion state only the
     * replace edge applies, and only on a non-letter.
     */
    private boolean advanceApprox(int curState, char c, int offset) {
        StateEntry se = transitionTable[curState];
        if (se == null) {
            return false;
        }
        boolean res = false;
        if (se.type == StateEntry.TYPE_EXPANDING) {
            if (!isLetter(c) && se.approxTargets[1] != STATE_NO_STATE) {
                TransitionInfo ti = approxTransition(curState, se.approxTargets[1], false);
                advanceToState(curState, se.approxTargets[1], offset, ti);
                return true;
            }
            return false;
        } else {
            // Abbreviation states have no approximation edges.
            if (se.approxTargets == null) {
                return res;
            }
            for (int i = 0; i < se.approxTargets.length; i++) {
                int target = se.approxTargets[i];
                if (target != STATE_NO_STATE) {
                    TransitionInfo ti = approxTransition(curState, target, Character.isLetterOrDigit(c));
                    advanceToState(curState, target, offset, ti);
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Wraps the source path in a new PathInfo, so the approximate branch gets its own path object.
     */
    private TransitionInfo approxTransition(int source, int target, boolean letterOrDigit) {
        TransitionInfo ti = new TransitionInfo(new PathInfo(currentState.getPath(source)));
        ti.letterPrevious = letterOrDigit;
        return ti;
    }

    private StateEntry getState(int stateId) {
        if (stateId < 0) {
            return null;
        } else {
            return transitionTable[stateId];
        }
    }

    /**
     * The filled buffer becomes current, and the old one is cleared for reuse as the next buffer.
     */
    private void swapStates() {
        CurrentState tmp = currentState;
        currentState = nextState;
        nextState = tmp;
        nextState.reset();
    }

    /**
     * Runs the automaton over text and returns whether a match was found; getFrom, getEnd and
     * getSimilarity describe that match afterwards. In full mode every char must cause a
     * transition and the best final state must be active at the end. In substring mode, reached
     * final states are recorded after every char and the best one seen is used.
     */
    @Override
    public boolean accept(String text) {
        AssertUtil.assertTrue(text != null && text.length() > 0, "CODE: cannot accept null values!");
        reset();
        // Token boundaries are computed even when not boundary aware; boundaryMatch reads them
        // only in that mode.
        Token[] tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(text), true);
        bounds = SubstringInfo.getBoundaries(tokens, 0);
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Chars are lower-cased like the expected symbols; nodia also strips diacritics for
            // the accent-insensitive comparison.
            char c = Character.toLowerCase(chars[i]);
            char nodia = Character.toLowerCase(TextUtils.getCharWoDia(c));
            if (!toNextState(c, nodia, i)) {
                if (acceptFull) {
                    // while accepting full, all transitions must be performed!
                    return false;
                } else {
                    // Does not happen in substring mode, since toNextState re-adds the initial
                    // state on every char.
                    throw new IllegalStateException("CODE: when accepting a substring, automaton must always perform a transition");
                }
            }
            if (!acceptFull) {
                visitFinalStates();
            }
        }
        // Expansion states still open at the text end are closed into their exit states, as when
        // 'street' is read against 'st.'.
        boolean advanced = ensureNotExpanding(chars.length - 1);
        if (advanced) {
            if (!acceptFull) {
                visitFinalStates();
            }
        }

        // A text ending inside a word may be an abbreviation without a dot, as 'north s' for
        // 'north street'.
        advanced = checkAbbreviationAtEnd(text, new StateComparator(text));
        if (advanced) {
            if (!acceptFull) {
                visitFinalStates();
            }
        }

        // we are at the end of the text, pick the best final state
        theFinal = STATE_NO_STATE;
        FinalStateComparator fsc = new FinalStateComparator(text, boundaryAware);
        // Substring mode takes the best final state seen at any point; full mode only takes one
        // that is active now.
        if (!acceptFull) {
            if (stepIntoBestFinalState(fsc)) {
                theFinal = currentState.getState()[0];
            }
        } else {
            visitFinalStates();
            VisitedFinalState vfs = getCurrentBestFinalState(fsc, true);
            if (vfs != null) {
                theFinal = vfs.getInfo().getStateId();
            }
        }
        // In substring mode stepIntoBestFinalState left only the chosen state active; in full mode
        // any active final state passes.
        if (!isInFinalState()) {
            return false;
        }
        if (boundaryAware && !boundaryMatch(getFrom(), getEnd())) {
            return false;
        }
        // A match starting at a word boundary is accepted; one starting inside a word must be
        // error free and pass the abbreviation check below.
        if (isAtWordBoundary(text, getFrom())) {
            return true;
        }
        if (getState(theFinal).errLevel > 0) {
            return false;
        }

        VisitedFinalState vfs = getCurrentFinalState();
        int abbrev = vfs.getAbbrevInfo();
        // Accepted when bit 1 is clear (no space- or end-terminated abbreviation) or when bits 4
        // and 2 are both set.
        return (abbrev & 1) == 0
                || (abbrev & 4) != 0 && (abbrev & 2) != 0;
    }

    /**
     * If any state is in {@link StateEntry#TYPE_EXPANDING} type, then kill it
     * and proceed to its next transition.
     *
     * @return true if any expansion state was found and changed
     */
    private boolean ensureNotExpanding(int offset) {
        // Only the exits of expansion states are collected, so after the swap the current state
        // holds just those exits and their empty-transition targets.
        boolean changed = false;
        int[] states = currentState.getState();
        for (int i = 0; i < states.length && states[i] >= 0; i++) {
            StateEntry se = getState(states[i]);
            if (se.type == StateEntry.TYPE_EXPANDING) {
                TransitionInfo ti = new TransitionInfo(currentState.getPath(se.id));
                advanceToState(se.id, se.nextTarget, offset, ti);
                changed = true;
            }
        }
        if (changed) {
            selectTransitions(offset);
            swapStates();
        }

        return changed;
    }

    /**
     * Picks the best active state by StateComparator and, if it can still abbreviate its word,
     * moves it into the abbreviation state as if a space followed. Does nothing when an
     * abbreviating state is already active. Example: for 'north street' the text 'north s' ends
     * after 's' and is read as an abbreviation of 'street'.
     */
    private boolean checkAbbreviationAtEnd(String text, StateComparator sc) {
        if (isInAbbreviatingState()) {
            return false;
        }
        StateEntry best = null;
        int[] states = currentState.getState();
        for (int i = 0; i < states.length && states[i] >= 0; i++) {
            int curState = states[i];
            StateEntry se = transitionTable[curState];
            if (best == null || sc.compare(best, se) > 0) {
                best = se;
            }
        }
        if (best.isFinal()) {
            return false;
        }
        PathInfo path = currentState.getPath(best.id);
        if (canAbbreviate(best, path) && best.abbrevSize > 0) {
            // The match must start at a word boundary of the text.
            if (!isAtWordBoundary(text, path.from)) {
                return false;
            }
            TransitionInfo ti = new TransitionInfo(path);
            ti.abbrevSize = best.abbrevSize;
            ti.abbrevInfo = 1;
            advanceToState(best.id, best.abbrevTarget, text.length() - 1, ti);
            // text.length() as offset: with abbrevInfo 1, updateFromTo makes end equal to the text
            // length.
            selectTransitions(text.length());
            swapStates();
            return true;
        }
        return false;
    }

    private boolean isInAbbreviatingState() {
        int[] states = currentState.getState();
        for (int i = 0; i < states.length && states[i] >= 0; i++) {
            StateEntry se = transitionTable[states[i]];
            if (se.isAbbreviatingState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces all active states by the best visited final state and copies its offsets and
     * counters into finalPath; returns false when no final state was visited.
     */
    private boolean stepIntoBestFinalState(FinalStateComparator fsc) {
        VisitedFinalState bestFinal = getCurrentBestFinalState(fsc, false);
        if (bestFinal == null) {
            return false;
        }
        currentState.reset();
        currentState.toState(bestFinal.getInfo().getStateId());
        finalPath = new PathInfo(bestFinal.getFrom());
        finalPath.end = bestFinal.getEnd();
        finalPath.abbrevCount = bestFinal.getAbbrevSize();
        finalPath.abbrevInfo = bestFinal.getAbbrevInfo();
        finalPath.diaCount = bestFinal.getDiacriticalChanges();
        return true;
    }

    /**
     * takes the current state and stores all the current final states to
     * visitedFinalState array.
     */
    private void visitFinalStates() {
        // Later visits overwrite earlier ones, so each slot keeps a new PathInfo built from the
        // latest path that reached that final state.
        for (int i = 0; i < finalState.length; i++) {
            int id = finalState[i].getStateId();
            if (currentState.isInState(id)) {
                PathInfo path = currentState.getPath(id);
                if (!boundaryAware || boundaryMatch(path.from, path.end)) {
                    visitedFinalStates[i] = new VisitedFinalState(finalState[i], new PathInfo(path));
                }
            }
        }
    }

    /**
     * Checks that both offsets are token boundaries.
     */
    private boolean boundaryMatch(int from, int to) {
        return boundaryMatch(from) && boundaryMatch(to);
    }

    /**
     * Linear search in bounds, which accept sets before any call.
     */
    private boolean boundaryMatch(int offset) {
        for (int i = 0; i < bounds.length; i++) {
            if (bounds[i] == offset) {
                return true;
            }
        }
        return false;
    }

    /**
     * theFinal is only chosen from visited records, so a miss throws.
     */
    private VisitedFinalState getCurrentFinalState() {
        if (theFinal == STATE_NO_STATE) {
            return null;
        }

        for (int i = 0; i < visitedFinalStates.length; i++) {
            if (visitedFinalStates[i] != null && theFinal == visitedFinalStates[i].getInfo().getStateId()) {
                return visitedFinalStates[i];
            }
        }
        throw new IllegalStateException(
                "Must have info for an existing final state!");
    }

    /**
     * Returns [error level, abbreviation size, diacritic changes, expansion size] of the last
     * match, or null when the last accept chose no final state.
     */
    @Override
    public int[] getSimilarity() {
        VisitedFinalState fs = getCurrentFinalState();
        if (fs == null) {
            return null;
        }
        return new int[]{getState(fs.getInfo().getStateId()).errLevel, fs.getAbbrevSize(),
                fs.getDiacriticalChanges(), fs.getExpansionSize()};
    }

    /**
     * The lowest record by fsc wins, and ties keep the earlier slot. With mustBeInState, only
     * final states active right now may win.
     */
    private VisitedFinalState getCurrentBestFinalState(FinalStateComparator fsc, boolean mustBeInState) {
        VisitedFinalState best = null;
        for (int i = 0; i < finalState.length; i++) {
            VisitedFinalState vfs = visitedFinalStates[i];
            if (vfs != null) {
                boolean canChangeBest = currentState.isInState(finalState[i].getStateId()) || !mustBeInState;
                if ((best == null || fsc.compare(best, vfs) > 0) && canChangeBest) {
                    best = vfs;
                }
            }
        }
        return best;
    }

    @Override
    public boolean isInFinalState() {
        for (int i = 0; i < finalState.length; i++) {
            int id = finalState[i].getStateId();
            if (currentState.isInState(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both getters return -1 when the last accept chose no final state.
     */
    @Override
    public int getFrom() {
        VisitedFinalState state = getCurrentFinalState();
        if (state == null) return -1;
        return state.getFrom();
    }

    @Override
    public int getEnd() {
        VisitedFinalState state = getCurrentFinalState();
        if (state == null) return -1;
        return state.getEnd();
    }

    public boolean isAcceptFull() {
        return acceptFull;
    }

    public void setAcceptFull(boolean acceptFull) {
        this.acceptFull = acceptFull;
    }

    public boolean isBoundaryAware() {
        return boundaryAware;
    }

    /**
     * The tokenizer is also used for bounds when boundaryAware is false.
     */
    @Override
    public void setBoundaryAware(boolean boundaryAware, ITokenizer tokenizer) {
        AssertUtil.assertNotNull(tokenizer, "CODE: tokenizer must not be null");
        this.boundaryAware = boundaryAware;
        this.tokenizer = tokenizer;
    }

    /**
     * Orders visited final states, smaller meaning better. At equal error level a word-boundary
     * start wins, then the higher FinalStateInfo offset. At different levels with equal boundary
     * status the lower level wins; otherwise an error-free state wins, and failing that the one at
     * a boundary. Example: level 1 at a boundary loses to level 0 inside a word.
     */
    private class FinalStateComparator implements Comparator {
        private final String text;
        private final boolean boundaryAware;

        public FinalStateComparator(String text, boolean boundaryAware) {
            this.text = text;
            this.boundaryAware = boundaryAware;
        }

        @Override
        public int compare(Object o1, Object o2) {
            VisitedFinalState vfs1 = (VisitedFinalState) o1;
            VisitedFinalState vfs2 = (VisitedFinalState) o2;
            FinalStateInfo fs1 = vfs1.getInfo();
            FinalStateInfo fs2 = vfs2.getInfo();
            boolean wb1 = isAtWordBoundary(text, vfs1.getFrom());
            boolean wb2 = isAtWordBoundary(text, vfs2.getFrom());
            // When boundary aware, the end must also lie on a word boundary.
            if (boundaryAware) {
                wb1 &= isAtWordBoundary(text, vfs1.getEnd());
                wb2 &= isAtWordBoundary(text, vfs2.getEnd());
            }
            if (fs1.getErrorLevel() == fs2.getErrorLevel()) {
                if (wb1 == wb2) {
                    return fs2.getOffset() - fs1.getOffset();
                } else {
                    if (wb1) {
                        return -1;
                    } else {
                        return +1;
                    }
                }

            } else {
                if (wb1 == wb2) {
                    return fs1.getErrorLevel() - fs2.getErrorLevel();
                } else {
                    if (fs1.getErrorLevel() == 0) {
                        return -1;
                    } else if (fs2.getErrorLevel() == 0) {
                        return +1;
                    }
                    // the error levels differ and only one is matching at
                    // word boundary
                    if (wb1) {
                        return -1;
                    } else {
                        return +1;
                    }
                }
            }
        }
    }

    /**
     * Orders active states at the text end, smaller meaning better. At equal error level a
     * word-boundary start wins, then the larger path end. At different levels the lower one wins,
     * unless exactly one starts at a boundary, which then wins.
     */
    private class StateComparator implements Comparator {
        private final String text;

        public StateComparator(String text) {
            this.text = text;
        }

        @Override
        public int compare(Object o1, Object o2) {
            StateEntry s1 = (StateEntry) o1;
            StateEntry s2 = (StateEntry) o2;
            PathInfo p1 = currentState.getPath(s1.id);
            PathInfo p2 = currentState.getPath(s2.id);
            boolean wb1 = isAtWordBoundary(text, p1.from);
            boolean wb2 = isAtWordBoundary(text, p2.from);
            if (s1.errLevel == s2.errLevel) {
                if (wb1 == wb2) {
                    return p2.end - p1.end;
                } else {
                    if (wb1) {
                        return -1;
                    } else {
                        return +1;
                    }
                }

            } else {
                if (wb1 == wb2) {
                    return s1.errLevel - s2.errLevel;
                } else {
                    // the error levels differ and only one is matching at
                    // word boundary
                    if (wb1) {
                        return -1;
                    } else {
                        return +1;
                    }
                }
            }
        }
    }

    /**
     * Splits the pattern into words once and derives the counts that size and address the extra
     * table entries.
     */
    private class InstantiateHelper {
        private String pattern;
        private StateEntryTemplate[] tableTemplate;

        private String[] words;
        private String[] wordsWithSeps;
        private int wordCount;
        private int wordWithSepsCount;

        /** 1 if the pattern ends with its last word, not with a separator */
        private int numEndAbbreviatedWords;
        /**
         * 1 when the pattern ends with its last dot-ended word.
         */
        private int numEndExpansionWords;
        private int adjacentWordPairCount;

        public InstantiateHelper(String pattern, StateEntryTemplate[] tableTemplate) {
            this.pattern = pattern;
            this.tableTemplate = tableTemplate;
            // words
            words = splitToWords(pattern, " .-/'", null);
            // words holds all runs between separators; wordsWithSeps holds only runs followed by a
            // dot, dot included. Example 'st. main': ['st', 'main'] and ['st.'].
            wordsWithSeps = splitToWords(pattern, " .-/'", ".");
            wordCount = words.length;
            wordWithSepsCount = wordsWithSeps.length;

            numEndAbbreviatedWords = 0;
            if (wordCount > 0 && pattern.endsWith(words[wordCount - 1])) {
                numEndAbbreviatedWords = 1;
            }
            numEndExpansionWords = 0;
            if (wordsWithSeps.length > 0 && pattern.endsWith(wordsWithSeps[wordsWithSeps.length - 1])) {
                numEndExpansionWords = 1;
            }

            // words ending with a dot directly followed by a letter
            adjacentWordPairCount = 0;
            int pos = 0;
            // Counts dot-ended words directly followed by a letter, such as 'st.' in 'st.main'.
            for (int i = 0; i < wordsWithSeps.length; i++) {
                pos = pattern.indexOf(wordsWithSeps[i], pos);
                int nextOffset = pos + wordsWithSeps[i].length();
                char nextChar = getCharAt(nextOffset);
                if (isLetter(nextChar)) {
                    adjacentWordPairCount++;
                }
            }
        }

        public int getSeparatorExpansionCount() {
            return adjacentWordPairCount;
        }

        /**
         * Returns NO_CHAR at or past the pattern end, so callers can look one char ahead; offsets
         * must not be negative.
         */
        public char getCharAt(int offset) {
            if (offset >= pattern.length()) {
                return NO_CHAR;
            }
            return pattern.charAt(offset);
        }
    }
}
