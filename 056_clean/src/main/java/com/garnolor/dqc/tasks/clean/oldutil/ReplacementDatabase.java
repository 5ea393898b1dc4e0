/*
 * Rewrites strings in two passes using tables loaded by open: first a partial pass through a
 * StringTranslator built from the partial file, then a whole-string lookup in a map built from the
 * full file's table. Both the stored keys and the incoming strings are normalized by
 * handleSpecials, so differences in spacing around punctuation do not prevent a match. A pass
 * whose field is still null, before open or for the full pass after close, is skipped, and replace
 * then returns its input unchanged.
 */
package com.garnolor.dqc.tasks.clean.oldutil;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.data.translation.StringTranslator;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Database with string replacements.
 */
public class ReplacementDatabase implements IStringTranslator {
    /**
     * Mapping of strings to replacements - replacement only if the whole string matches.
     */
    private Map fullReplacementMapping;

    /**
     * File with full replacements database.
     */
    private final File fileFull;

    /**
     * File with partial replacements database.
     */
    private final File filePartial;

    /**
     * Simple tokenizer for partial replacements file.
     */
    private final ConfigurableTokenizerConfig tokenizer;


    private IStringTranslator keyTranslator;

    private StringTranslator partial;

    /**
     * @param fileFull File with full replacements
     * @param filePartial File with partial replacements
     * @param tokenizer Tokenizer for partial replacements file
     */
    public ReplacementDatabase(File fileFull, File filePartial, ConfigurableTokenizerConfig tokenizer) {
        this.fileFull = fileFull;
        this.filePartial = filePartial;
        this.tokenizer = tokenizer;
    }

    public String replace(String str) {
        return replace(str, null);
    }

    /**
     * The optional replacements array gets one flag per pass: index 0 is set only when the partial
     * pass runs, and index 1 only when a full match is found, so entries that are not touched keep
     * their previous values; the array needs at least two elements once a full match can occur.
     */
    public String replace(String str, boolean[] replacements) {
        String s = str;

        // 1) Partial replacement
        if (partial != null) {
            str = partial.translate(s).result;
            if (replacements != null)
                replacements[0] = (s != null) && ! s.equals(str);
            s = str;
        }

        // 2) Full replacement
        if (fullReplacementMapping != null) {
            // Null or blank text skips the lookup, and the trimmed form is used only to build the
            // key, while a match replaces the whole value.
            String canon = StringUtil.trimToNull(str);
            if (canon != null) {
                // keyTranslator is assigned in open together with the map, so it is set whenever
                // this branch runs.
                canon = handleSpecials(keyTranslator.translate(canon).result);
                String rep = (String)fullReplacementMapping.get(canon);
                if (rep != null) {
                    str = rep;
                    if (replacements != null)
                        replacements[1] = (s != null) && ! s.equals(str);
                }
            }
        }

        return str;
    }


    @Override
    public Result translate(String str) {
        return new Result(replace(str));
    }


    public void open(IProcessContext ctx) throws Exception {
        if (fileFull != null) {
            TableLookup tblLookup = LookupFactory.createTableLookup(fileFull, null);
            try {
                this.keyTranslator = tblLookup.getHeader().getMvgc().newInstance();
                this.fullReplacementMapping = createMap(tblLookup);
            } finally {
                tblLookup.close();
            }
        }

        if (filePartial != null) {
            this.partial = new StringTranslator(filePartial, tokenizer, 0, true, CharacterSet.EMPTYSET, true, ctx);
        }
    }


    /**
     * Only the full map is released; the partial translator stays, so replace still applies
     * partial replacements after close.
     */
    public void close() throws Exception {
        this.fullReplacementMapping = null;
    }


    private Map createMap (TableLookup tblLookup) throws Exception {
        Map map = new HashMap();

        AssertUtil.assertTrue( tblLookup.getColumnNames().length >= 1, "at least one columns required" );

        // Each record's key becomes a normalized lookup key and column 0 becomes its replacement;
        // a null replacement is stored as an empty string, so a match still empties the value, and
        // a later record with the same normalized key overwrites an earlier one.
        for (Iterator it = tblLookup.getTableRecordIterator(0);  it.hasNext();   ) {
            TableRecord tr = (TableRecord)it.next();

            String input = handleSpecials((String)tr.getKey());
            String repl  = (String)tr.getRecord().internalGet(0);
            if (repl == null)
                repl = "";
            map.put(input, repl);
        }

        return map;
    }

    /**
     * Splits the text into runs of letters, digits or other characters and rewrites each
     * non-alphanumeric run as its trimmed form plus one space, then trims and squeezes spaces; for
     * example "A , B" splits into "A", " , ", "B" and becomes "A, B".
     */
    private static String handleSpecials(String canon) {
        String[] tokens = OldUtils.separateWords(canon);
        StringBuffer sb = new StringBuffer(canon.length());
        for (int i = 0; i < tokens.length; i++) {
            String current = tokens[i];
            if (current.length() == 0 || Character.isLetterOrDigit(current.charAt(0))) {
                sb.append(current);
            }
            else {
                sb.append(current.trim())
                .append(' ');
            }
        }

        return TextUtils.squeezeSpaces(sb.toString().trim());
    }
}
