/*
 * Turns one raw string into scored name candidates. The parser yields alternative parses, and each
 * parse's first-name, last-name and multi-word name values are checked against table lookups
 * loaded from configured files. Each value adds a squared distance to a difference total plus flag
 * bits, gathered per value in CalculInfo and per value group in MatchProcessInfo. calculateResult
 * merges the four groups into one Result. The configured strategy then either keeps the first
 * parse only or keeps the best parses under compare, which prefers results without
 * FLAG_PART_PATTERN and then the lower difference.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuessNameSurnameWorker {

    /** penalty for non-existing value in lookup */
    private static final int	NO_MATCH_SCORE_VALUE			= 5;
    /** penalty for missing lookup */
    private static final int	NO_LOOKUP_SCORE_VALUE			= 10000;
    
    /**
     * calculateResult prefixes these keys with "internal\0" to fetch the matching value group from
     * a parser result.
     */
    public static final String FN_KEY = "firstName";
    public static final String SN_KEY = "lastName";
    public static final String MFN_KEY = "multiFirstName";
    public static final String MSN_KEY = "multiLastName";

    private final IParserInstance parserInst;

    private final IProposalSelectionStrategy selectionStrategy;

    /**
     * The single-name lookups are always loaded. The multi-name lookups are null when no file is
     * configured, which makes the whole-string match in MultiMatchProcessInfo take the
     * missing-lookup penalty.
     */
    private final TableLookup	fnLookup;
    private final TableLookup	snLookup;
    private final TableLookup	mfnLookup;
    private final TableLookup	msnLookup;

    private final String	wordSeparators;

    /**
     * Výsledek výpočtu získaný pro daný vstup.
     *
     */
    public static final class Result {
        /**
         * fnamesBest[i] holds the lookup spelling for fnames.get(i), or null when it was not
         * found. calculateResult joins both in the same order, singles first and then multi
         * values.
         */
        private final String[]                	fnamesBest, snamesBest;
        private final List<LookupParsedValue>  	fnames, snames;
        private final ParserResult  			pResult;

        private final String patternName;

        private String hintName;

        /**
         * A bit set of flags: the OR of the lookup flags, plus later flags added through
         * scoreFlag.
         */
        private int score = 0;

        /**
         * Lower is better. Integer.MAX_VALUE marks a result that came from no parse at all.
         */
        private final int difference;

        /**
         * Starting point for DistanceBasedStrategy. It has the largest difference and the
         * part-pattern flag, so the first real candidate always compares lower or equal to it.
         */
        private static final Result RESULT_WORST =
                new GuessNameSurnameWorker.Result(Integer.MAX_VALUE, null, new String[0], new String[0], new ArrayList(), new ArrayList(), AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN);

        public Result() {
            this(Integer.MAX_VALUE, null, new String[0], new String[0], new ArrayList(), new ArrayList(), 0);
        }

        public Result(int difference,
                      ParserResult result,
                      String[] fNamesBest, String[] sNamesBest, List<LookupParsedValue> fNames,
                      List<LookupParsedValue> sNames, int score) {

            this.difference = difference;
            this.patternName = result == null ? null : result.getRuleName();
            this.pResult = result;

            this.fnamesBest = fNamesBest;
            this.snamesBest = sNamesBest;
            this.fnames = fNames;
            this.snames = sNames;


            this.score = score;
        }

        public int getScore() {
            return score;
        }

        public void scoreFlag(int flag) {
            score |= flag;
        }

        public String[] getFnamesBest() {
            return fnamesBest;
        }

        public String[] getSnamesBest() {
            return snamesBest;
        }

        public List<LookupParsedValue> getFnames() {
            return fnames;
        }

        public List<LookupParsedValue> getSnames() {
            return snames;
        }

        public String getHintName() {
            return hintName;
        }

        public String getPatternName() {
            return patternName;
        }

        public void setHintName(String name) {
            this.hintName = name;
        }

        public ParserResult getPResult() {
            return pResult;
        }

        public int getDifference() {
            return difference;
        }

    }

    /**
     * Loads the lookups eagerly, so a bad file name fails here and not on the first row. A null or
     * unknown strategy throws IllegalStateException.
     */
    public GuessNameSurnameWorker(AbstractGuessNameSurnameAlgorithm cfg, IAlgorithmContext context,
                                  IParserInstance parserInst,
                                  boolean bestsOnly,
                                  AbstractGuessNameSurnameAlgorithm.ProposalSelectionStrategy proposalSelectionStrategy)
            throws Exception {

        this.parserInst = parserInst;

        this.selectionStrategy = createProposalSelectionStrategy(proposalSelectionStrategy, bestsOnly);

        wordSeparators = cfg.getMultiWordSeparators();
        fnLookup= createMLookup(cfg.firstNameLookupFileName, context);
        snLookup= createMLookup(cfg.lastNameLookupFileName, context);
        if ( cfg.multiFirstNameLookupFileName != null) {
            mfnLookup= createMLookup(cfg.multiFirstNameLookupFileName, context);
        } else {
            mfnLookup= null;
        }
        if ( cfg.multiLastNameLookupFileName != null) {
            msnLookup= createMLookup(cfg.multiLastNameLookupFileName, context);
        } else {
            msnLookup= null;
        }
    }

    private IProposalSelectionStrategy createProposalSelectionStrategy(
            AbstractGuessNameSurnameAlgorithm.ProposalSelectionStrategy strategy, boolean bestsOnly) {
        if ( strategy == AbstractGuessNameSurnameAlgorithm.ProposalSelectionStrategy.DISTANCE_BASED) {
            return new GuessNameSurnameWorker.DistanceBasedStrategy(bestsOnly);
        } else if (strategy == AbstractGuessNameSurnameAlgorithm.ProposalSelectionStrategy.FIRST_MATCH) {
            return new GuessNameSurnameWorker.FirstMatchStrategy();
        } else {
            throw new IllegalStateException("Invalid proposal selection strategy.");
        }
    }

    /**
     * The file name is resolved through the process file system before the table lookup is built
     * from it.
     */
    private TableLookup createMLookup(String lookupFileName, IAlgorithmContext context) throws Exception {
        final IFileSystem fs = context.getProcessContext().getFileSystem();
        return LookupFactory.createTableLookup(fs.getFile(lookupFileName), context.getProcessContext());
    }

    /**
     * Parsing and scoring share this worker's lookups, so per-thread use depends on each filter
     * instance building its own worker.
     */
    public GuessNameSurnameWorker.Result[] execute(String input) throws IOException {
        ParserResult[] results = parserInst.parse(input);
        return selectionStrategy.selectProposals(results);
    }

    // inner classes

    private class MatchProcessInfo {
        protected List<LookupParsedValue> inList;

        protected final TableLookup lookup;

        /**
         * Running totals over the group: flags are OR-ed, differences are summed, and bests gets
         * one slot per input value.
         */
        int          flags;
        int          difference;
        String[]     bests;

        public MatchProcessInfo(List<LookupParsedValue> list, TableLookup lookup) {
            inList = list;
            this.lookup = lookup;
            flags = 0;
            difference = 0;
            bests = new String[inList.size()];
        }

        public void setBestFrom(CalculInfo cInfo, int i) {
            bests[i] = cInfo.best;
            flags |= cInfo.flags;
            difference += cInfo.difference;
        }

        /**
         * An empty group returns early, leaving difference 0, no flags and an empty bests array,
         * so it adds nothing to the result.
         */
        public void calculateBests() throws IOException {
            final int numItems = inList.size();
            if (numItems == 0) {
                return;
            }

            // One CalculInfo is reused for every value; init clears it before each lookup.
            final CalculInfo cInfo = new CalculInfo();
            for (int i = 0; i < numItems; i++) {
                final LookupParsedValue pv = inList.get(i);

                cInfo.init(pv.getValue());
                calculateBestsForString(cInfo, lookup);

                setBestFrom(cInfo, i);
            }
        }
    }

    private class MultiMatchProcessInfo extends MatchProcessInfo {
        protected final TableLookup multiLookup;

        public MultiMatchProcessInfo(List<LookupParsedValue> list, TableLookup singleLookup, TableLookup multiLookup) {
            super(list, singleLookup);

            this.multiLookup = multiLookup;
        }

        /**
         * Each value is tried two ways: as a whole in the multi-name lookup, and word by word in
         * the single-name lookup. For example, a whole-string miss flagged part pattern loses to a
         * word-by-word match of every word. On a tie the whole-string result is kept, because only
         * a strictly smaller compare switches.
         */
        public void calculateBests() throws IOException {
            final int numItems = inList.size();
            if (numItems == 0) {
                return;
            }
            final CalculInfo singleMatch = new CalculInfo();
            final CalculInfo multiMatch = new CalculInfo();

            for (int i = 0; i < numItems; i++) {
                final LookupParsedValue pv = inList.get(i);

                singleMatch.init( pv.getValue() );
                calculateBestsForString(singleMatch, multiLookup);

                multiMatch.init( pv.getValue() );
                calculateBestsForWords(multiMatch, lookup);

                CalculInfo best= singleMatch;
                if (compare(multiMatch.difference, multiMatch.flags, best.difference, best.flags) < 0) {
                    best= multiMatch;
                }
                setBestFrom(best, i);
            }
        }
    }

    /**
     * Per-value scratch state. init must run before each use, because the calculate methods add to
     * difference and OR into flags.
     */
    private class CalculInfo {
        int          difference = 0;
        int          flags      = 0;
        String       best       = null;
        String		 input		= "";

        public void init(String initString){
            input= initString;
            flags= 0;
            best= null;
            difference= 0;
        }
    }

    /**
     * Calculate best result
     *
     * @param cInfo calculation info
     * @param lookup lookup table
     * @throws IOException
     */
    private void calculateBestsForString(CalculInfo cInfo, TableLookup lookup)
            throws IOException {

        // Overwrites any earlier totals and leaves best null.
        if (lookup == null) {
            cInfo.difference = NO_LOOKUP_SCORE_VALUE;
            cInfo.flags = AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN;
            return;
        }
        final Object[] keyA = new Object[1];

        final String word = cInfo.input;

        final TableRecord[] res = lookup.getRecords(word, keyA);

        // No records, whatever the word, count as a missing value.
        if (res == null || res.length == 0) {
            cInfo.best= null;
            cInfo.difference += sqr(NO_MATCH_SCORE_VALUE);
            cInfo.flags |= AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN;
        } else {
            // Only the first record is used. Its original string key is preferred, and the plain
            // key is used when that is null.
            cInfo.best = StringUtil.nvl(res[0].getOriginalStringKey(), (String) res[0].getKey());
            final int dist = res[0].getDistance();
            // Distance 0 means an exact match and costs nothing. Distance 2 adds 4 and marks the
            // value slightly different.
            if (dist > 0) {
                cInfo.difference += sqr(dist);
                cInfo.flags |= AbstractGuessNameSurnameAlgorithm.FLAG_SLIGHTLY_DIFFERENT;
            }
        }
    }

    private void calculateBestsForWords(CalculInfo cInfo, TableLookup lookup)
            throws IOException {

        if (lookup == null) {
            cInfo.difference = NO_LOOKUP_SCORE_VALUE;
            cInfo.flags = AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN;
            return;
        }
        // The loop treats even indices as words and odd indices as the separators between them.
        // That way the rebuilt value keeps the input's own separators.
        final String[] words = StringUtil.splitByAny(cInfo.input, wordSeparators, true); // split into words

        final FastStringBuffer bestValue = new FastStringBuffer();

        boolean allFound = true;

        Object[] keyA = new Object[1];
        // Example: if the separators split Anna-Marie into Anna, -, Marie, and Marie matches at
        // distance 1, the total is 1 and the average is 1. If Marie is missing instead, the total
        // 25 averages to 13 and best becomes null.
        for (int i = 0; i < words.length; i +=2) {
            final String word = words[i];
            final TableRecord[] res = lookup.getRecords(word, keyA);

            if (word != null && (res == null || res.length == 0)) {
                cInfo.difference += sqr(NO_MATCH_SCORE_VALUE);
                cInfo.flags |= AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN;
                allFound = false;
            } else {
                bestValue.append( StringUtil.nvl(res[0].getOriginalStringKey(), (String) res[0].getKey()) );

                safeAppend(bestValue, words, i);

                final int dist = res[0].getDistance();
                if (dist > 0) {
                    cInfo.difference += sqr(dist);
                    cInfo.flags |= AbstractGuessNameSurnameAlgorithm.FLAG_SLIGHTLY_DIFFERENT;
                }
            }
        }
        // Ceiling average over the word count, (length + 1) / 2. This keeps long multi-word names
        // from scoring worse just for having more words.
        cInfo.difference = upperSafeDiv(cInfo.difference, (words.length + 1) / 2);
        cInfo.best= allFound ? bestValue.toString() : null;
    }

    /**
     * The last word has no separator after it, so nothing is appended for it.
     */
    private void safeAppend(FastStringBuffer buf, String[] ary, int pos) {
        if (pos + 1 < ary.length){
          buf.append(ary[pos + 1]);
        }
    }

    /**
     * Ceiling division, for example 25 over 2 gives 13. A zero denominator, from an empty word
     * array, is treated as 1.
     */
    private int upperSafeDiv(int nominator, int denominator){
        if (denominator == 0)
          denominator = 1;
        return (nominator + denominator - 1) / denominator;
    }

    private int sqr(int number) {
        return number * number;
    }

    /**
     * True only when every bit of mask is set in flags.
     */
    private boolean isFlagSet(int flags, int mask) {
        return (flags & mask) == mask;
    }
    /**
     * Porovná dva výsledky.<br>
     * Lepší je ten, který nemá příznak chybějící hodnoty v lookupu.
     * Pokud mají stejný příznak tak podle rozdílu.
     *
     * @param diff1 první hodnota rozdílu
     * @param flags1 flaggy prvného výsledku
     * @param diff2 druhá hodnota rozdílu
     * @param flags2 flaggy druhého výsledku
     * @return záporné číslo pokud je výsledek1 lepší, 0 pokud jsou stejné, jinak kladné číslo.
     */
    @SuppressWarnings("all")
    private int compare(int diff1, int flags1, int diff2, int flags2 ) {
        // The part-pattern flag outranks distance. For example, difference 30 without the flag
        // beats difference 5 with it. Only when both have the flag or both lack it is the
        // difference subtraction used.
        final boolean partial1 = isFlagSet(flags1, AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN);
        final boolean partial2 = isFlagSet(flags2, AbstractGuessNameSurnameAlgorithm.FLAG_PART_PATTERN);

        if (partial1 != partial2) {
            return partial2 ? -1 : +1;
        } else {
            return diff1 - diff2;
        }
    }

    //////////////////////////////////////////////////////////////////

    private interface IProposalSelectionStrategy {

        public Result[] selectProposals(ParserResult[] results);

    }

    /**
     * With bestsOnly the list is cleared whenever a strictly better candidate appears, so it ends
     * holding the best and those tied with it. Without bestsOnly every candidate is kept in parse
     * order.
     */
    private class DistanceBasedStrategy implements IProposalSelectionStrategy {

        private final boolean bestsOnly;

        public DistanceBasedStrategy(boolean bestsOnly) {
            this.bestsOnly = bestsOnly;
        }

        public Result[] selectProposals(ParserResult[] results) {
            try {
                List<GuessNameSurnameWorker.Result> q = new ArrayList<GuessNameSurnameWorker.Result>();

                GuessNameSurnameWorker.Result best = GuessNameSurnameWorker.Result.RESULT_WORST;
                for (int i = 0; i < results.length; i++) {
                    final ParserResult res = results[i];

                    final GuessNameSurnameWorker.Result candidate = calculateResult(res);

                    // Uses the whole score as flags, but compare looks only at the part-pattern
                    // bit.
                    final int diff= compare(candidate.difference, candidate.score, best.difference, best.score);
                    if ( diff < 0 ) {
                        best = candidate;
                        if ( bestsOnly ) {
                            q.clear();
                        }
                        q.add(candidate);
                    } else if (!bestsOnly || diff == 0) {
                        q.add(candidate);
                    }
                }
                return q.toArray(new GuessNameSurnameWorker.Result[q.size()]);
            } catch (Exception e) {
                throw new WrappingRuntimeException(e);
            }
        }

    }

    /**
     * Scores only the first parser proposal. A null or empty proposal array gives an empty result
     * array.
     */
    private class FirstMatchStrategy implements IProposalSelectionStrategy {

        @Override
        public Result[] selectProposals(ParserResult[] proposals) {
            if (proposals == null || proposals.length == 0){
                return new GuessNameSurnameWorker.Result[0];
            }
            try {
                final ParserResult p = proposals[0];
                final GuessNameSurnameWorker.Result result = calculateResult(p);
                return new GuessNameSurnameWorker.Result[] {result};
            } catch (Exception e) {
                throw new WrappingRuntimeException(e);
            }
        }

    }

    /**
     * The four groups are scored independently. Their differences are summed and their flags
     * OR-ed, and the single and multi lists and bests are appended in the same order to keep
     * indexes aligned.
     */
    private GuessNameSurnameWorker.Result calculateResult(ParserResult res) throws IOException {
        final GuessNameSurnameWorker.MatchProcessInfo fNameInfo = new GuessNameSurnameWorker.MatchProcessInfo(res.getResult("internal\0" + FN_KEY), fnLookup);
        fNameInfo.calculateBests();

        final GuessNameSurnameWorker.MultiMatchProcessInfo fNameMultiInfo = new GuessNameSurnameWorker.MultiMatchProcessInfo(res.getResult("internal\0" + MFN_KEY), fnLookup, mfnLookup);
        fNameMultiInfo.calculateBests();

        final GuessNameSurnameWorker.MatchProcessInfo sNameInfo = new GuessNameSurnameWorker.MatchProcessInfo(res.getResult("internal\0" + SN_KEY), snLookup);
        sNameInfo.calculateBests();

        final GuessNameSurnameWorker.MultiMatchProcessInfo sNameMultiInfo = new GuessNameSurnameWorker.MultiMatchProcessInfo(res.getResult("internal\0" + MSN_KEY), snLookup, msnLookup);
        sNameMultiInfo.calculateBests();


        final int difference = fNameInfo.difference + sNameInfo.difference + fNameMultiInfo.difference + sNameMultiInfo.difference;

        final List<LookupParsedValue> firstNameList = new ArrayList<LookupParsedValue>(fNameInfo.inList);
        final List<LookupParsedValue> lastNameList = new ArrayList<LookupParsedValue>(sNameInfo.inList);
        firstNameList.addAll(fNameMultiInfo.inList);
        lastNameList.addAll(sNameMultiInfo.inList);

        final String[] fNameBests = (String[]) ArrayUtil.joinArrays(new Object[] {fNameInfo.bests, fNameMultiInfo.bests});
        final String[] sNameBests = (String[]) ArrayUtil.joinArrays(new Object[] {sNameInfo.bests, sNameMultiInfo.bests});

        final int score = fNameInfo.flags | fNameMultiInfo.flags | sNameInfo.flags | sNameMultiInfo.flags;

        return new GuessNameSurnameWorker.Result(difference, res, fNameBests, sNameBests,
                firstNameList, lastNameList, score);
    }


}
