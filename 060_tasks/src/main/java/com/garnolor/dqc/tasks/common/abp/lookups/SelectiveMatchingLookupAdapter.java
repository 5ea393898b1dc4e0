/*
 * Serves the SelectiveMatchingLookup API from a TableLookup instead of
 * SelectiveMatchingLookupData. It overrides start() and getLookupData() so that the superclass
 * constructor loads nothing, and it sends every query to the table it builds afterwards. A
 * best-bet search runs the table's approximate finder with an inner validator, which turns each
 * candidate TableRecord into a row for the selective-matching checks. IOExceptions from the table
 * are rethrown as WrappingRuntimeException. containsPrefix and the data-lifecycle hooks throw
 * IllegalStateException.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.LookupResult;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.SelectiveMatchingLookupValidator;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Adapter from {@link SelectiveMatchingLookup} to {@link TableLookup}.
 */
class SelectiveMatchingLookupAdapter extends SelectiveMatchingLookup
{

	private final TableLookup tableLookup;

	SelectiveMatchingLookupAdapter(IBufferProvider bufferProvider, boolean useMapped, IProcessContext processContext)
	{
		// The superclass constructor calls the overridden start() and getLookupData() while
		// tableLookup is still unassigned. Those overrides must not touch the table.
		super(bufferProvider, useMapped, processContext);

		// The table uses the same buffer provider, mapping flag and process context that were
		// passed to the superclass.
		tableLookup = new TableLookup(bufferProvider, useMapped, processContext);
	}

	@Override
	public StringBinding createBinding(String columnName)
	{
		// Unlike the superclass, this keeps the first column that matches, ignoring case. For
		// {"Name","NAME"}, "name" binds index 0. An unknown name throws IllegalStateException.
		final String[] cols = getColumnNames();
		for (int i = 0; i < cols.length; i++)
		{
			if (cols[i].equalsIgnoreCase(columnName))
			{
				return new StringBinding(i); // return FIRST match
			}
		}
		throw new IllegalStateException("column '" + columnName + "' not found");
	}

	@Override
	public boolean matchingValueExists(String matchingValue)
	{
		// lookup returns a negative value when the key is absent, so any index of zero or more
		// counts as present.
		return lookup(matchingValue) >= 0;
	}

	@Override
	public String[] getBestBetFor(String matchingValue, String realValue, OptionInfo[] options, boolean useApproximative, StringBinding[] realOptBindings, LookupResult lookupResult)
	{
		try
		{
			return getBestBet(matchingValue, realValue, options, useApproximative, realOptBindings, lookupResult);
		}
		catch (IOException e)
		{
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public boolean approximativeLookup(boolean needExact, String value, int[] out, int numErrors, ILookupValidator validator)
	{
		// Delegates to the shared single-match helper used by the other table adapter.
		// IOExceptions are wrapped because the interface method cannot throw checked exceptions.
		try
		{
			// out[0] gets the matched key index, or -1 when nothing or no single key matched.
			return MatchingLookupAdapter.findSingleMatch(tableLookup, needExact, value, out, numErrors, validator);
		}
		catch (IOException e)
		{
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public boolean containsPrefix(String prefix)
	{
		throw notImpl();
	}

	@Override
	public int getCorrespondingValue(String test)
	{
		// The corresponding value is the table's key index for the string.
		return lookup(test);
	}

	@Override
	public String getStringValue(int value)
	{
		try
		{
			// A missing key gives null rather than an exception. Other key objects are returned as
			// text through toString().
			Object keyObject = tableLookup.getKey(value);
			if (keyObject == null) return null;
			return keyObject.toString();
		}
		catch (IOException e)
		{
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public int count()
	{
		return tableLookup.count();
	}

	@Override
	public int keyCount()
	{
		return tableLookup.keyCount();
	}

	@Override
	public Iterator<String[]> createIterator()
	{
		return listIterator(0);
	}

	@Override
	public String[] getColumnNames()
	{
		return tableLookup.getColumnNames();
	}

	@Override
	public LookupBase.Header getHeader()
	{
		// The column names come from the table, and so does the header's generator information
		// (getMvgc).
		return new LookupBase.Header(getColumnNames(), tableLookup.getHeader().getMvgc());
	}

	@Override
	public String[] getIteratorColumnNames()
	{
		return tableLookup.getIteratorColumnNames();
	}

	@Override
	public String[][] getRows(String key)
	{
		return tableLookup.getRows(key);
	}

	@Override
	public ListIterator<String[]> listIterator(int index)
	{
		return tableLookup.listIterator(index);
	}

	@Override
	public int lookup(String key)
	{
		return tableLookup.lookup(key);
	}

	@Override
	public MatchingValueGenerator getMatchingValueGenerator()
	{
		return tableLookup.getMatchingValueGenerator();
	}

	public void finish() throws Exception
	{
		// do nothing
	}

	@Override
	protected Object getLookupData()
	{
		// Returning null leaves the superclass data field null, so every forwarding method of the
		// superclass is overridden here.
		return null;
	}

	/**
	 * Does nothing, so the superclass constructor creates and shares no
	 * SelectiveMatchingLookupData.
	 */
	@Override
	protected void start()
	{
		// do nothing
	}

	@Override
	protected Class<?> getLookupDataClass()
	{
		throw notImpl();
	}

	@Override
	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception
	{
		throw notImpl();
	}

	@Override
	protected void disposeData() throws Exception
	{
		throw notImpl();
	}

	/**
	 * Receives candidate matches from the table finder and passes them, converted to row arrays,
	 * to the SelectiveMatchingLookupValidator selection logic.
	 */
	private class ValidatorAdapter extends SelectiveMatchingLookupValidator implements IStringLookupFinder.IClient
	{
		public ValidatorAdapter(TableLookup tableLookup, String realValue, int maxDifference, OptionInfo[] options, StringBinding[] storedOptBinds)
		{
			super(realValue, maxDifference, options, storedOptBinds);
		}

		@Override
		public boolean accept(Object search, int startingErrors, Object key, Object[] values, int distance)
		{
			// Every value the finder delivers is expected to be a TableRecord. The cast throws
			// otherwise. Each record is converted to a row, in order, before the whole set is
			// judged.
			String[][] rows = new String[values.length][];
			for (int i = 0; i < values.length; i++)
			{
				final TableRecord rec = (TableRecord) values[i];
				rows[i] = tableLookup.convertToRow(rec);
			}

			return acceptProposals(rows);
		}

		@Override
		public boolean wildcard(Object search, int beginIndex)
		{
			// Returns false for every wildcard callback.
			return false;
		}

	}

	private String[] getBestBet(String matchingValue, String realValue, OptionInfo[] options, boolean useApproximative, StringBinding[] realOptBindings, LookupResult lr)
			throws IOException
	{
		// Without a LookupResult, the allowed difference of the real value is unbounded
		// (Integer.MAX_VALUE).
		final int maxDistance = lr != null ? lr.getMaxRealValueDifference() : Integer.MAX_VALUE;
		final ValidatorAdapter validator = new ValidatorAdapter(tableLookup, realValue, maxDistance, options, realOptBindings);

		// The same limit serves as the matching error budget only when approximate matching is
		// requested. Otherwise the search is exact. For example, a limit of 2 gives 2 errors when
		// approximate and 0 when not.
		final int errors = useApproximative ? maxDistance : 0;
		final int found = tableLookup.findApproximative(matchingValue, errors, true, validator);

		// The best proposal is read before setInfo copies the validator's details into the
		// caller's LookupResult.
		if (found > 0)
		{
			final String[] result = validator.getBestProposal();
			validator.setInfo(lr);
			return result;
		}

		// Returns null when the finder reports no accepted match.
		return null;
	}

	private static IllegalStateException notImpl()
	{
		return new IllegalStateException("not implemented");
	}
}
