/*
 * Finds dictionary values inside an already tokenized input text. Each token that is not ignored
 * (too short, or listed in an optional excluded-words table) is looked up in a word index table,
 * and optionally also as a whole value in the value table. Word index hits are widened into a
 * token interval around the triggering token. All hits are collected as internal Occurence
 * records, then sorted and de-duplicated, and turned into ValueOccurence objects that carry the
 * matched substring and its character range. These are then filtered by an approximate automaton
 * against the error limits, and finally get their keys from the value table.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.wordDriven;

import com.garnolor.dqc.addresses.commons.automaton.IApproximatingAutomaton;
import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ApproxAutomatonFactory;
import com.garnolor.dqc.addresses.commons.searching.CachingApproxAutomatonFactory;
import com.garnolor.dqc.addresses.commons.searching.IAutomatonFactory;
import com.garnolor.dqc.addresses.commons.searching.ICache;
import com.garnolor.dqc.addresses.commons.searching.IntervalBase;
import com.garnolor.dqc.addresses.commons.searching.LruCache;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.WordAwareMethod;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WordSearcher {
    /**
     * Upper bound on how many tokenized dictionary values the LRU tokenizer cache keeps.
     */
    private static final int MAX_TOKENIZED_VALUES_CACHE_SIZE = 1000;

    private final IDictionaryAddressComponentRuntime comp;
    /**
     * Table of whole dictionary values, used both for single-word lookups and for assigning the
     * final keys.
     */
    private final TableLookup valueLookup;
    /**
     * Index table from a word to the dictionary values that contain it, read from the value file's
     * name with a "words." prefix.
     */
    private final TableLookup wordLookup;
    private final int minWordLength;
    private final boolean searchSingles;
    /**
     * Null when no excluded-words file is configured; ignoreWord checks for this before using it.
     */
    private final TableLookup excludedLookup;
    private final MatchingValueGenerator mvg;
    private final ITokenizer tokenizer;
    private final ICache tokenizerCache;
    private final IAutomatonFactory approxAutomatonFactory;
    /**
     * Absolute limit on the automaton's error count; the same configured limit also builds the
     * automaton factory.
     */
    private final int maxErrors;
    /**
     * Limit on errors divided by the length of the matched text.
     */
    private final float maxErrorRatio;

    /**
     * All lookups are opened eagerly here, so a missing or unreadable table fails construction
     * with a WrappingRuntimeException rather than failing later during examine.
     */
    public WordSearcher(IDictionaryAddressComponentRuntime comp, EntityComponentUsage componentUsage, WordAwareMethod method, ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        this.comp = comp;
        this.mvg = comp.getMatchingValueGenerator();
        this.valueLookup = createValueLookup(comp, ctx);
        this.wordLookup = createWordLookup(comp, ctx);
        this.minWordLength = method.getMinWordLength();
        this.searchSingles = method.isSearchSingleWords();
        this.excludedLookup = createStringLookup(method.getExcludedWordsFileName(), ctx);
        this.tokenizer = tokenizerConfig.createTokenizer();
        this.tokenizerCache = new LruCache(MAX_TOKENIZED_VALUES_CACHE_SIZE);
        this.approxAutomatonFactory = new CachingApproxAutomatonFactory(new ApproxAutomatonFactory(componentUsage.getApproximativeInputErrorLimit()));
        this.maxErrors = componentUsage.getApproximativeInputErrorLimit();
        this.maxErrorRatio = componentUsage.getApproximativeExplainErrorRatio();
    }

    /**
     * A null file name yields a null lookup, which turns the excluded-word check off instead of
     * failing.
     */
    private TableLookup createStringLookup(String fileName, IProcessContext ctx) {
        if (fileName == null) {
            return null;
        }

        try {
            return LookupFactory.createTableLookup(ctx.getFileSystem().getFile(fileName), ctx);
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    private TableLookup createValueLookup(IDictionaryAddressComponentRuntime comp, IProcessContext ctx) {
        try {
            FileDataDescriptor fdd = (FileDataDescriptor) comp.getDataDescriptor(FileDataDescriptor.class);
            File folder = ctx.getFileSystem().getFile(fdd.getFolderName());
            return LookupFactory.createTableLookup(new File(folder, fdd.getFileName()), ctx);
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * For a value file named x, the word index is read from words.x in the same folder.
     */
    private TableLookup createWordLookup(IDictionaryAddressComponentRuntime comp, IProcessContext ctx) {
        try {
            FileDataDescriptor fdd = (FileDataDescriptor) comp.getDataDescriptor(FileDataDescriptor.class);
            File folder = ctx.getFileSystem().getFile(fdd.getFolderName());
            return LookupFactory.createTableLookup(new File(folder, "words." + fdd.getFileName()), ctx);
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * offset is the character position of token i, summed from the source lengths of all earlier
     * tokens, including unreasonable ones. Token indices, not counts of reasonable tokens, are
     * passed as curWord, so intervals are in the same index space as words.
     */
    public List examine(String text, Token[] words) throws IOException {
        List occurences = new ArrayList();

        int offset = 0;
        int wordOffset = 0;

        for (int i = 0; i < words.length; i++) {
            // Unreasonable tokens must still advance offset, or every later position would point
            // too early in text.
            if (!words[i].isReasonableToken()) {
                //not a reasonable token, only update offset
                offset += words[i].getSourceValue().length();
                continue;
            }

            if (!ignoreWord(words[i].getValue())) {
                if (searchSingles) {
                    searchString(occurences, words, i, offset);
                }
                searchWords(occurences, words, i, offset);
            }

            offset += words[i].getSourceValue().length();
            wordOffset++;
        }

        // Duplicates are removed before the costlier automaton filter, and keys are assigned only
        // to the survivors.
        occurences = makeDistinct(occurences, text, words);
        occurences = filterApproximative(occurences);
        updateKeysFromLookup(occurences);

        return occurences;
    }

    private void updateKeysFromLookup(List list) throws IOException {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ValueOccurence vocc = (ValueOccurence) iterator.next();

            // Overwrites both the -5 placeholder of word-index hits and the keys of single-word
            // hits with the index of dictValue in the value table.
            int key = valueLookup.getIndex(vocc.getDictValue(), null);
            vocc.setKey(key);
        }
    }

    private List filterApproximative(List list) {
        List res = new ArrayList();

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ValueOccurence occ = (ValueOccurence) iterator.next();
            // The automaton is built from the trimmed matched text and must accept the dictionary
            // value. Its first similarity entry is taken as the error count d.
            IApproximatingAutomaton automaton = approxAutomatonFactory.getAutomaton(occ.getMatchedValue().trim(), true);
            if (!automaton.accept(occ.getDictValue())) {
                continue;
            }
            int d = automaton.getSimilarity()[0];
            // The ratio uses the untrimmed length. For example, d=1 on a 9-character match gives
            // about 0.11, which is kept with maxErrors 2 and ratio 0.2 but dropped with ratio 0.1.
            if (d > maxErrors || (((float) d) / occ.getMatchedValue().length()) > maxErrorRatio) {
                continue;
            }

            res.add(occ);
        }

        return res;
    }

    private boolean ignoreWord(String word) throws IOException {
        if (word == null) {
            return true;
        }

        // && binds tighter than ||, so the excluded table is consulted only when it exists. With
        // minWordLength 3, a two-letter word is ignored without any lookup.
        return (word.length() < minWordLength) || excludedLookup != null && excludedLookup.getIndex(word, null) >= 0;
    }

    private List makeDistinct(List list, String text, Token[] words) {
        // Sorting by interval start, interval end, value and key places equal occurrences next to each
        // other, so comparing each one with the last kept one is enough to drop repeats.
        Collections.sort(list, VALUE_WORD_COMPARATOR);

        List res = new ArrayList(list.size());
        Occurence lastOcc = null;
        Occurence combinedOcc = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Occurence occ = (Occurence) iterator.next();
            // Only interval and value decide a duplicate, and the key is ignored. Because of the
            // sort order, the kept entry has the smallest key and then the smallest wordOffset.
            if (lastOcc != null && lastOcc.interval.equals(occ.interval) && lastOcc.dictValue.equals(occ.dictValue)) {
                //same value on the same interval, keep the first one
                continue;
            }

            //finalize last
            if (combinedOcc != null) {
                // The previous distinct entry is emitted only when a different one arrives, so the
                // last one needs the extra emit after the loop.
                ValueOccurence match = getMatchedValue(combinedOcc, text, words);
                res.add(match);
            }

            // take the new one
            lastOcc = occ;
            combinedOcc = occ;
        }

        if (combinedOcc != null) {
            ValueOccurence match = getMatchedValue(combinedOcc, text, words);
            res.add(match);
        }

        return res;
    }

    private ValueOccurence getMatchedValue(Occurence occ, String text, Token[] words) {

        // Walks left from the triggering token to the interval start and right to the interval
        // end. For example, take tokens of lengths 4, 1 and 6, a hit at token 2 with offset 5, and
        // an interval [0,3). Then begin = 5-5 = 0 and end = 5+6 = 11.
        int begin = occ.offset - getLength(words, occ.interval.getStart(), occ.wordOffset);
        int end = occ.offset + getLength(words, occ.wordOffset, occ.interval.getEnd());

        return new ValueOccurence(comp, occ.dictValue, text.substring(begin, end), begin, end);
    }

    private void searchString(List result, Token[] words, int curWord, int offset) throws IOException {
        String value = words[curWord].getValue();
        Object[] dictValueOut = new Object[1];
        int key = valueLookup.getIndex(value, dictValueOut);
        if (key < 0) {
            return;
        }

        String dictValue = (String) dictValueOut[0];
        // A single-word hit covers exactly the one token [curWord, curWord+1).
        result.add(new Occurence(key, dictValue, offset, curWord, new IntervalBase(curWord, curWord + 1)));
    }

    private void searchWords(List result, Token[] words, int curWord, int offset) {
        String word = words[curWord].getValue();
        String matchWord = mvg.constructMatchingValue(word);
        // Rows are fetched by the raw word, while the position inside each value is found by its
        // matching value.
        String[][] rows = wordLookup.getRows(word);
        if (rows == null) {
            return;
        }

        for (int j = 0; j < rows.length; j++) {
            if (rows[j] != null) {
                AssertUtil.assertTrue(rows[j].length == 1, "CODE: indexed words must be in a single column");
                String dictValue = rows[j][0];
                String[] dictTokens = tokenize(dictValue);
                int pos = findInTokens(dictTokens, matchWord);
                if (pos >= 0) {
                    // The dictionary value is aligned so its word at pos sits on curWord. For
                    // example, curWord 1 and pos 3 would start at -2, so the start is clamped to
                    // 0.
                    int virtStart = Math.max(curWord - pos, 0);
                    int virtEnd = virtStart + dictTokens.length;
                    // With a 5-token value starting at 0 and only 3 input tokens, the end becomes
                    // 3.
                    virtEnd = Math.min(virtEnd, words.length); //limit the end to the input length

                    // key -5 marks an occurence found by a single word
                    Occurence occ = new Occurence(-5, dictValue, offset, curWord, new IntervalBase(virtStart, virtEnd));
                    result.add(occ);
                }
            }
        }
    }

    /**
     * Tokens are converted to matching values in place before caching, so cached arrays already
     * hold matching values and are shared between calls for the same value.
     */
    private String[] tokenize(String value) {
        String[] tokens = (String[]) tokenizerCache.get(value);
        if (tokens == null) {
            tokens = tokenizer.tokenize(value, true);
            for (int j = 0; j < tokens.length; j++) {
                tokens[j] = mvg.constructMatchingValue(tokens[j]);
            }

            tokenizerCache.put(value, tokens);
        }
        return tokens;
    }

    /**
     * Sums token source lengths over the half-open range [tokenStart, tokenEnd); an empty range
     * gives 0.
     */
    private int getLength(Token[] words, int tokenStart, int tokenEnd) {
        int cnt = 0;
        for (int i = tokenStart; i < tokenEnd; i++) {
            cnt += words[i].getSourceValue().length();
        }

        return cnt;
    }

    /**
     * Returns the first position only, so a word repeated in a dictionary value always aligns on
     * its earliest occurrence.
     */
    private int findInTokens(String[] matchingDictWords, String matchingInputWord) {
        for (int i = 0; i < matchingDictWords.length; i++) {
            if (matchingDictWords[i].equals(matchingInputWord)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders by interval start, then end, value, key and wordOffset. Subtraction is used, which
     * suits the small token indices and keys compared here.
     */
    private static final Comparator VALUE_WORD_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            Occurence occ1 = (Occurence) o1;
            Occurence occ2 = (Occurence) o2;

            int diff = occ1.interval.getStart() - occ2.interval.getStart();
            if (diff != 0) {
                return diff;
            }

            diff = occ1.interval.getEnd() - occ2.interval.getEnd();
            if (diff != 0) {
                return diff;
            }

            diff = occ1.dictValue.compareTo(occ2.dictValue);
            if (diff != 0) {
                return diff;
            }

            // Because of the subtraction, the -5 key of word-index matches sorts before the
            // non-negative keys from single-word lookup on the same interval and value.
            diff = occ1.key - occ2.key;
            if (diff != 0) {
                return diff;
            }

            return occ1.wordOffset - occ2.wordOffset;
        }
    };

    /**
     * Intermediate hit. offset and wordOffset locate the token that triggered it, and interval is
     * the range of input token indices the dictionary value is assumed to span.
     */
    private static class Occurence {
        private final int key;
        private final String dictValue;
        private final int offset;
        private final int wordOffset;
        private final IntervalBase interval;
        private final List matches = new ArrayList();

        public Occurence(int key, String dictValue, int offset, int wordOffset, IntervalBase dictInterval) {
            this.key = key;
            this.dictValue = dictValue;
            this.offset = offset;
            this.wordOffset = wordOffset;
            this.interval = dictInterval;
        }

        public void addMatch(ValueOccurence match) {
            matches.add(match);
        }
    }
}
