package com.garnolor.dqc.tasks.common.data.translation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.util.Iterator;

public class StringTranslator implements IStringTranslator {
    /**
     * Indicates that the input has to be matched as a single block of text before it is tokenized.
     */
    public static final boolean MATCH_THEN_TOKENIZE = true;
    /**
     * Indicates that the input has to be matched as tokens (words) after it is tokenized.
     */
    public static final boolean TOKENIZE_THEN_MATCH = false;

    private final File dbFile;
    private final ConfigurableTokenizerConfig tokenizer;
    private StringTranslatorData data;
    private final int minWordCount;
    private final boolean preferRightSides;
    private final CharacterSet ignoredSeparators;
    private final boolean preserveUnsupportedCharacters;

    public StringTranslator(final File dbFile, final ConfigurableTokenizerConfig tokenizer, final int minWordCount, final boolean addRightSides,
                            final CharacterSet ignoredSeparators, final boolean preserveUnsupportedCharacters, final IProcessContext ctx) {
        this.dbFile = dbFile;
        this.tokenizer = tokenizer;
        this.minWordCount = minWordCount;
        // The addRightSides argument is stored as preferRightSides and passed to the translation
        // data under that meaning.
        this.preferRightSides = addRightSides;
        this.preserveUnsupportedCharacters = preserveUnsupportedCharacters;
        AssertUtil.assertNotNull(ignoredSeparators, "Ignored characters must not ben null");
        this.ignoredSeparators = ignoredSeparators;

        // Loading runs inside the constructor, so it reads the whole table once for each instance.
        start(ctx);
    }

    /**
     * Reads the indexed table from dbFile and fills the translation data with its records.
     */
    private void start(final IProcessContext context) {
        try {
            final TableLookup lookup = LookupFactory.createTableLookup(new FileBufferProvider(dbFile), null);
            final MatchingValueGeneratorConfig mvgc = lookup.getHeader().getMvgc();

            // Data is built from the tokenizer, the matching value generator settings stored in
            // the table header and the constructor options. Translations are then added to it one
            // record at a time.
            data = new StringTranslatorData(tokenizer, mvgc, true, minWordCount, preferRightSides, ignoredSeparators, preserveUnsupportedCharacters);
            try {
                AssertUtil.assertTrue(lookup.getColumnNames().length >= 1, "the indexed table ('" + dbFile.getName() + "') in use must have at least one columns.");

                // Reads only the first column. The lookup key becomes the source string and the
                // value at column 0 becomes its translation. Both are cast to String, so any other
                // type fails with a ClassCastException, which is then wrapped below.
                final Iterator<TableRecord> iter = lookup.getTableRecordIterator(0);
                while (iter.hasNext()) {
                    final TableRecord tr = iter.next();
                    data.addTranslation((String) tr.getKey(), (String) tr.getRecord().internalGet(0));
                }

            } finally {
                // Closes the lookup whether the load finishes or the assertion or cast fails. The
                // records have all been copied into data by this point, so the file is not needed
                // afterwards.
                lookup.close();
            }

        } catch (Exception e) {
            // Every failure, including a missing file or a table without columns, is rethrown
            // unchecked. The constructor therefore either gives a fully loaded translator or
            // fails.
            throw new RuntimeException(e);
        }


    }


    /**
     * Translates the string using the loaded translation data.
     *
     * @param str input expression to translate
     * @return the translation result
     */
    @Override
    public IStringTranslator.Result translate(final String str) {
        return data.translate(str);
    }

    /**
     * Does the same as {@code translate} with the difference that matched substring is removed from the input.
     *
     * @param str input expression to translate
     * @return IStringTranslator.Result object
     */
    public IStringTranslator.Result remove(final String str) {
        return data.remove(str);
    }
}
