/*
 * Presents a plain table file as a MatchingLookup by routing lookup operations to a TableLookup
 * built on the same buffer provider. Because start does nothing and getLookupData returns null,
 * the superclass constructor leaves its matching data unset, so each public method declared in
 * MatchingLookup is overridden here. Proposals for a key are the first-column values of the table
 * rows stored under it, and approximate searches go through findSingleMatch.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.matchingLookup.MatchingLookupData;
import com.garnolor.dqc.tasks.common.data.table.TableHeader;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

class MatchingLookupAdapter extends MatchingLookup {

    private final TableLookup tableLookup;

    MatchingLookupAdapter(IBufferProvider file, boolean useMapped, IProcessContext ctx) {
        super(file, useMapped, ctx);
        tableLookup = new TableLookup(file, useMapped, ctx);
        TableHeader th = tableLookup.getHeader();
        // At least one column is required because getProposals reads column 0 of every row.
        if (th.getRecordFormat().getColumns().length < 1)
            throw new IllegalStateException("The format of "+file+" doesn't contain any column");
    }

    public boolean matchingValueExists(String matchingValue)
    {
        // A non-negative index from the table lookup means the key exists.
        return lookup(matchingValue) >= 0;
    }
    public String[] getProposals(String matchingValue)
    {
        String[][] rows = tableLookup.getRows(matchingValue);
        // An unknown key yields null rather than an empty array.
        if (rows == null) return null;
        String[] out = new String[rows.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = rows[i][0];
        }
        return out;
    }

    public String getBestBetFor(String key, int[] numDifferencesFoundA) {
        return getBestBetFor(key, numDifferencesFoundA, null);
    }

    public String getBestBetFor(String key, int[] numDifferencesFoundA, int[] numProposalsA ) {
        // The first-column proposals are ranked by the shared evaluation in MatchingLookupData,
        // which receives the caller's counter arrays.
        return MatchingLookupData.evaluateProposals(key, getProposals(key), numDifferencesFoundA, numProposalsA);
    }

    public boolean approximativeLookup(boolean needExact, String value, int[] outValue, int numErrors, ILookupValidator validator) {
        try {
            return findSingleMatch(tableLookup, needExact, value, outValue, numErrors, validator);
        } catch (IOException e) {
            // IOException from the table search is rethrown unchecked because the overridden
            // signature declares none.
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Approximate lookup in a table file for the adapters of this package: outValue[0] gets the
     * matched key index, or -1 when nothing or no single key matched.
     */
    static boolean findSingleMatch(TableLookup tableLookup, boolean needExact, String value, int[] outValue, int numErrors, ILookupValidator validator) throws IOException {
        // For example, without a validator and with needExact false, two matches return true with
        // outValue[0] left at -1, while a single match at index 7 returns true with outValue[0] =
        // 7.
        outValue[0] = -1;
        if (validator != null) {
            final LookupValidatorAdapter lv = new LookupValidatorAdapter(validator);
            // The validator path ignores needExact; the first validator-approved index is the
            // answer.
            tableLookup.findApproximative(value, numErrors, true, lv);
            outValue[0] = lv.getMatch();
            return outValue[0] >= 0;
        }
        final NullLookupValidatorAdapter lv = new NullLookupValidatorAdapter(needExact);
        tableLookup.findApproximative(value, numErrors, true, lv);
        // Several matches succeed only when no exact single match is needed.
        if (lv.isMultiple()) return !needExact;
        outValue[0] = lv.getMatch();
        return outValue[0] >= 0;
    }
    public boolean containsPrefix(String prefix) {
        // Prefix search is not supported by this adapter and always throws IllegalStateException.
        throw notImpl();
    }
    public int getCorrespondingValue(String test) {
        return lookup(test);
    }
    
    public int count() {
        return tableLookup.count();
    }

    public int keyCount() {
        return tableLookup.keyCount();
    }

    public Iterator<String[]> createIterator() {
        return listIterator(0);
    }

    public String[] getColumnNames() {
        return tableLookup.getColumnNames();
    }
    public Header getHeader() {
        // The header pairs the table's column names with the generator taken from the table
        // header's getMvgc.
        return new Header(getColumnNames(), tableLookup.getHeader().getMvgc());
    }
    public String[] getIteratorColumnNames() {
        return tableLookup.getIteratorColumnNames();
    }

    public String[][] getRows(String key) {
        return tableLookup.getRows(key);
    }
    public ListIterator<String[]> listIterator(int from) {
        return tableLookup.listIterator(from);
    }
    public int lookup(String value) {
        return tableLookup.lookup(value);
    }
    public MatchingValueGenerator getMatchingValueGenerator() {
        return tableLookup.getMatchingValueGenerator();
    }

    @Override
    public String getStringValue(int value) {
        try {
            Object o = tableLookup.getKey(value);
            // A missing key at that index gives null; any other key is returned in its toString
            // form.
            if (o==null) return null;
            return o.toString();
        } catch (IOException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Returning null here, together with the empty start, keeps the MatchingLookup constructor
     * from loading matching data; its data field stays null.
     */
    @Override protected Object getLookupData() {
        return null;
    }
    @Override protected void start() {
    }
    public void finish() throws Exception {
    }
    /**
     * The shared-data lifecycle of the superclass is unused by this adapter, so these hooks throw
     * if ever reached.
     */
    @Override protected Class<?> getLookupDataClass() {
        throw notImpl();
    }
    @Override protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
        throw notImpl();
    }
    @Override protected void disposeData() throws Exception {
        throw notImpl();
    }
    private static IllegalStateException notImpl() {
        return new IllegalStateException("not implemented");
    }
}
