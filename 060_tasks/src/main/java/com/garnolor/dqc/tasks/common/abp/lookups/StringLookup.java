/*
 * Exposes a StringLookupData, which maps strings to int values and back, through the ILookup
 * interface as a lookup without data columns. The constructor runs start() and then keeps the
 * loaded data, and the query methods forward to it. Because entries have no columns, every key
 * reports the same single empty row, the key count equals the entry count, and lookup is the same
 * as getCorrespondingValue. createLookupData builds the data from f and useMapped, and disposeData
 * closes it.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.StringLookupData;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

public class StringLookup extends PriorLookupBase implements ILookup
{

    public static final String CIFID = "STRING";

    /**
     * A shared empty array is returned as the column list, because entries carry no columns.
     */
    private static final String[] NO_NAMES = new String[0];
    /**
     * An array of length one whose only element is null. The same instance is returned for every
     * key.
     */
    private static final String[][] ONE_EMPTY_ROW = new String[1][];

    private final StringLookupData lookup;

    StringLookup(IBufferProvider bufferProvider, boolean useMapped, IProcessContext processContext)
    {
        super(bufferProvider, useMapped, processContext);
        // start() must run before getLookupData(). A subclass that returns null here leaves lookup
        // null and must override the forwarding methods.
        start();
        lookup = (StringLookupData) getLookupData();
    }

    public String getStringValue(int iValue)
    {
        return lookup.getStringValue(iValue);
    }

    public int getCorrespondingValue(String sValue)
    {
        return lookup.getCorrespondingValue(sValue);
    }

    public boolean containsPrefix(String prefix)
    {
        return lookup.containsPrefix(prefix);
    }

    public boolean approximativeLookup(boolean returnEmptyOnMultipleMatch, String value, int[] errors, int numTolerantErrors, ILookupValidator validator)
    {
        return lookup.approximativeLookup(returnEmptyOnMultipleMatch, value, errors, numTolerantErrors, validator);
    }

    public LookupBase.Header getHeader()
    {
        return new LookupBase.Header(getColumnNames(), lookup.getHeader().getMatchingValueGenerator());
    }

    @Override
    public ListIterator<String[]> listIterator(final int index)
    {
        return lookup.createDataIterator(index);
    }

    @Override
    public Iterator<String[]> createIterator()
    {
        return listIterator(0);
    }

    @Override
    public String[] getColumnNames()
    {
        return NO_NAMES;
    }

    @Override
    public String[] getIteratorColumnNames()
    {
        // Iterator rows have one column, labelled with the localized "value" resource.
        return new String[]{getResource("value")};
    }

    @Override
    public String[][] getRows(final String key)
    {
        // The result does not depend on the key. An absent key also gets the one empty row.
        return ONE_EMPTY_ROW;
    }

    @Override
    public int count()
    {
        return lookup.getCount();
    }

    @Override
    public int keyCount()
    {
        // Each stored string is its own key, so the key count equals the entry count.
        return count();
    }

    @Override
    public int lookup(final String key)
    {
        // A key lookup is the string-to-int mapping.
        return lookup.getCorrespondingValue(key);
    }

    @Override
    protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception
    {
        return new LookupBase.LookupObject(StringLookupData.createStringLookup(f, useMapped, 3));
    }

    @Override
    public MatchingValueGenerator getMatchingValueGenerator()
    {
        return lookup.getMatchingValueGenerator();
    }

    @Override
    protected void disposeData() throws Exception
    {
        lookup.close();
    }

    @Override
    protected Class<?> getLookupDataClass()
    {
        return StringLookupData.class;
    }
}
