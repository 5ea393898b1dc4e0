/*
 * Runs WordAnalyzer on each record. The constructor copies the list-of-value settings into
 * parallel arrays indexed by list position, builds one runtime per analyzed column, parses the
 * separator, and then opens one table lookup per list file. For every row, filterRow resets the
 * frequency counters and then walks each analyzed column: it splits the source text on separator
 * characters, looks up each word in every list, and appends either the matched symbols or the word
 * itself before finishing the column value. The arrays lovReplaceSymbols, lovFileNames,
 * lovFrequencyBindings and sLookups share the same index for a given list.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.io.IOException;

/**
 * Executable of WordAnalyzer
 * 
 */
public class WordAnalyzerInstance extends FilterStepBase {
    /**
     * There is one runtime per analyzed column, kept in the configured order, which is also the
     * order filterRow processes them in.
     */
    private final WordAnalyzedColumnRuntime[] acrs;

    /**
     * Written in place of each separator character when copySepars is false.
     */
    static final char DEFAULT_PATTERN_SEPARATOR = ' ';

    private String[] lovReplaceSymbols;

    private String[] lovFileNames;

    private IntBinding[] lovFrequencyBindings;

    private CharacterSet separ;

    private boolean copySepars;

    private TableLookup[] sLookups;

    public WordAnalyzerInstance(WordAnalyzer cfg, IRecordFormat fmt, IProcessContext ctx) {

        AnalyzedColumn[] acs = cfg.getAnalyzedColumns();
        acrs = new WordAnalyzedColumnRuntime[acs.length];
        for (int i = 0; i < acs.length; i++) {
            acrs[i] = new WordAnalyzedColumnRuntime(acs[i].createRuntime(fmt), cfg, acs[i], fmt);
        }

        final int numOfLookups = cfg.getListOfValues().length;
        lovReplaceSymbols = new String[numOfLookups];
        lovFileNames = new String[numOfLookups];
        lovFrequencyBindings = new IntBinding[numOfLookups];

        for (int i = 0; i < numOfLookups; i++) {
            lovReplaceSymbols[i] = cfg.getListOfValues()[i].getSymbol();
            lovFileNames[i] = cfg.getListOfValues()[i].getFileName();
            String frequencyColumnName = cfg.getListOfValues()[i].getFrequency();
            // A missing or empty frequency column leaves a null binding; both counter loops skip
            // null entries, so that list is matched but never counted.
            if (frequencyColumnName == null || "".equals(frequencyColumnName)) {
                lovFrequencyBindings[i] = null;
            }
            else {
                lovFrequencyBindings[i] = fmt.createIntBinding(frequencyColumnName, AccessMode.RW);
            }
        }

        separ = new CharacterSet(cfg.getSeparator());
        copySepars = cfg.isCopySeparators();

        // start must run last because it reads lovFileNames, which the loop above fills.
        start(ctx);
    }

    public void filterRow(IRecord row) {
        try {
            initializeFrequencyCounters(row);
            for (int i = 0; i < acrs.length; i++) {
                process(acrs[i], row);
            }
        }
        catch (IOException e) {
            // A lookup IOException is rethrown unchecked, which stops processing of the row.
            throw new RuntimeException(e);
        }
    }

    private void start(IProcessContext context) {
        try {
            IFileSystem fs = context.getFileSystem();
            // Lookups are created in list order, so sLookups[i] matches lovReplaceSymbols[i] and
            // lovFrequencyBindings[i].
            sLookups = new TableLookup[lovFileNames.length];
            for (int i = 0; i < lovFileNames.length; i++) {
                sLookups[i] =
                    LookupFactory.createTableLookup(fs.getFile(lovFileNames[i]), context);
            }
        }
        catch (Exception ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Counters are reset once per row in filterRow, so a row's frequency columns sum the counts of
     * all analyzed columns.
     */
    private void process(WordAnalyzedColumnRuntime acr, IRecord row) throws IOException {
        String src = acr.get(row);
        if (src == null) {
            // A null source only records FLAG_NULL_INPUT and returns before finishValue; an empty
            // string instead goes on to finishValue with nothing appended.
            acr.score(row, WordAnalyzer.FLAG_NULL_INPUT);
            return;
        }

        // With no lists configured, every word is appended unchanged with the flag false, and no
        // word is scored as unknown.
        boolean noLookups = false;

        final FastStringBuffer word = new FastStringBuffer();
        if (lovFileNames == null || lovFileNames.length == 0) {
            noLookups = true;
        }

        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // With whitespace as the separator, "ab  c" gives: "ab" is emitted at the first space,
            // both spaces are appended (the empty word between them is skipped), and "c" is
            // emitted after the loop.
            if (separ.contains(c)) {
                if (word.length() > 0) {
                    processOneWord(word.toString(), row , acr, noLookups);
                    word.setLength(0);
                }
                if(copySepars) {
                    acr.appendValue(c);
                }
                else {
                    acr.appendValue(DEFAULT_PATTERN_SEPARATOR);
                }
            }
            else {
                word.append(c);
            }

        }
        //do not forget the last word.
        if (word.length() > 0) {
            processOneWord(word.toString(), row, acr, noLookups);
        }

        acr.finishValue(row);
    }

    /**
     * Process one word from posted column
     * @param word the word to look up and append
     * @throws IOException
     */
    private void processOneWord(String word, IRecord row, WordAnalyzedColumnRuntime acr, boolean noLookups) throws IOException {

        if(noLookups) {
            acr.appendSymbol(word, false);
        }
        else {
            String symbol = findWordInLookups(word, row, acr);

            if (symbol != null) {
                acr.appendSymbol(symbol, true);
            }
            else {
                acr.appendSymbol(word, false);
            }
        }
    }

    /**
     * Try to find a word in all lookups and increment the counters if necessary
     * @return the concatenated symbols of all matching lookups, or null if none matched
     * @throws IOException
     */
    private String findWordInLookups(String word, IRecord row, WordAnalyzedColumnRuntime acr) throws IOException {
        // A word found in several lists gets all of their symbols concatenated in list order, and
        // each matching list's counter rises by one; for example, lists "N" and "S" both
        // containing the word give "NS".
        StringBuffer s = new StringBuffer();
        for (int j = 0; j < sLookups.length; j++) {
            if (sLookups[j].getIndex(word, null) >= 0) {
                s.append(lovReplaceSymbols[j]);
                if (lovFrequencyBindings[j] != null) {
                    // The counter is read back from the row on each match, so it relies on the
                    // reset done at the start of filterRow.
                    lovFrequencyBindings[j].setInt(row, lovFrequencyBindings[j].getInteger(row) + 1);
                }
            }
        }

        if (s.length() > 0) {
            return s.toString();
        }
        else {
            // The unknown-word score is recorded only when no list matched.
            acr.score(row, WordAnalyzer.FLAG_UNKNOWN_WORD);
            return null;
        }

    }

    private void initializeFrequencyCounters(IRecord row) {
        // The loop bound comes from sLookups, which has the same length as lovFrequencyBindings
        // because both are sized from the number of lists.
        for (int i = 0; i < sLookups.length; i++) {
            if (lovFrequencyBindings[i] != null) {
                lovFrequencyBindings[i].setInt(row, 0);
            }
        }
    }

}
