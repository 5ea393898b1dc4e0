/*
 * Serves selective-matching queries and generic ILookup queries from one
 * SelectiveMatchingLookupData object. The constructor runs the PriorLookupBase lifecycle through
 * start(), then keeps the loaded data. Nearly every method forwards to that data object, so it
 * must be loaded before any query. createLookupData supplies a shared-data object built from f and
 * useMapped, disposeData closes the data, and getLookupDataClass names the type that getLookupData
 * must return. StringBinding ties a column name to its position in the row arrays this lookup
 * returns.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.LookupResult;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.SelectiveMatchingLookupData;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * {@link ILookup} for {@link SelectiveMatchingLookupData}.
 */
public class SelectiveMatchingLookup extends PriorLookupBase implements ILookup
{

	public static final String CIFID = "SELMATCH";

	private final SelectiveMatchingLookupData data;

	SelectiveMatchingLookup(IBufferProvider bufferProvider, boolean useMapped, IProcessContext processContext)
	{
		super(bufferProvider, useMapped, processContext);
		// start() has to run before getLookupData(). The cast throws ClassCastException if data of
		// another type comes back. A subclass whose getLookupData returns null leaves data null,
		// so it must override every method that forwards to data.
		start();
		data = (SelectiveMatchingLookupData) getLookupData();
	}

	public boolean matchingValueExists(String matchingValue)
	{
		return data.matchingValueExists(matchingValue);
	}

	public String[] getBestBetFor(String matchingValue, String realValue, OptionInfo[] options, boolean useApproximative, StringBinding[] realOptBindings,
			LookupResult lookupResult)
	{
		return data.getBestBetFor(matchingValue, realValue, options, useApproximative, realOptBindings, lookupResult);
	}

	public LookupBase.Header getHeader()
	{
		return new LookupBase.Header(data.getColumnNames(), data.getHeader().getLookupHeader().getMatchingValueGenerator());
	}

	public boolean approximativeLookup(boolean needExact, String value, int[] out, int numErrors, ILookupValidator validator)
	{
		return data.approximativeLookup(needExact, value, out, numErrors, validator);
	}

	public boolean containsPrefix(String prefix)
	{
		return data.containsPrefix(prefix);
	}

	public int getCorrespondingValue(String test)
	{
		return data.getCorrespondingValue(test);
	}

	public String getStringValue(int value)
	{
		return data.getStringValue(value);
	}

	public StringBinding createBinding(String columnName)
	{
		// Guards against a null data field, which occurs when a subclass loads no data.
		if (data == null) throw new IllegalStateException("not started.");
		String[] columns = data.getColumnNames();
		StringBinding tmp = null;
		// The name comparison ignores case, and the loop does not stop at the first hit. For
		// columns {"Name","NAME"}, "name" binds index 1.
		for (int i = 0; i < columns.length; i++)
		{
			if (columnName.equalsIgnoreCase(columns[i]))
			{
				tmp = new StringBinding(i);
				// not break, take last match
			}
		}
		// An unknown column leaves tmp null, so the assertion rejects it instead of returning a
		// null binding.
		AssertUtil.assertNotNull(tmp, "column '" + columnName + "' not found!");
		return tmp;
	}

	/**
	 * Holds a fixed column index used to read one value out of a row array.
	 */
	public static class StringBinding
	{

		/**
		 * Index -1 makes getString return null for every row, so callers can hold a binding even
		 * when there is no column.
		 */
		public static final StringBinding NO_BINDING = new StringBinding(-1);
		private final int index;

		public StringBinding(final int index)
		{
			this.index = index;
		}

		public String getString(final String[] row)
		{
			// A null row or a negative index yields null. An index past the row's length throws
			// ArrayIndexOutOfBoundsException.
			return (row == null || index < 0) ? null : row[index];
		}
	}

	@Override
	public String[] getColumnNames()
	{
		return data.getColumnNames();
	}

	@Override
	public String[] getIteratorColumnNames()
	{
		// Iterator rows carry the key in front of the data columns, so a localized "key" label is
		// put at position 0 and every column moves right by one. For example, {"A","B"} becomes
		// {key label,"A","B"}.
		final String[] cn = getColumnNames();
		final String[] coln = new String[cn.length + 1];
		coln[0] = getResource("key");
		System.arraycopy(cn, 0, coln, 1, cn.length);
		return coln;
	}

	@Override
	public ListIterator<String[]> listIterator(final int index)
	{
		return data.createIterator(index);
	}

	@Override
	public Iterator<String[]> createIterator()
	{
		return listIterator(0);
	}

	@Override
	public String[][] getRows(final String key)
	{
		return data.getRows(key);
	}

	@Override
	public int count()
	{
		return data.getCount();
	}

	@Override
	public int keyCount()
	{
		return data.getKeyCount();
	}

	@Override
	public int lookup(final String key)
	{
		return data.lookup(key);
	}

	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception
	{
		// f and useMapped are fields inherited from the base class, and they choose the source and
		// the storage mode of the new data.
		return new LookupBase.LookupObject(SelectiveMatchingLookupData.createMatchingLookup(f, useMapped));
	}

	@Override
	
	public MatchingValueGenerator getMatchingValueGenerator()
	{
		return data.getMatchingValueGenerator();
	}

	@Override
	protected void disposeData() throws Exception
	{
		data.close();

	}

	@Override
	protected Class<?> getLookupDataClass()
	{
		return SelectiveMatchingLookupData.class;
	}
}
