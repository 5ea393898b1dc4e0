/*
 * Serves the StringLookup API from a TableLookup. Its overridden start() and getLookupData() load
 * nothing during the superclass constructor, and queries go to the table created afterwards.
 * approximativeLookup runs the table's approximate finder. It wraps the caller's validator, or
 * uses a validator-free adapter that tracks multiple matches, then reports the matched key index
 * in errors[0] and whether a usable match was found. IOExceptions are rethrown as
 * WrappingRuntimeException. containsPrefix and the data-lifecycle hooks throw
 * IllegalStateException.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;

class StringLookupAdapter extends StringLookup
{

	private final TableLookup tableLookup;

	StringLookupAdapter(IBufferProvider bufferProvider, boolean useMapped, IProcessContext processContext)
	{
		super(bufferProvider, useMapped, processContext);
		// The table is built only after super() returns. Until then the overridden hooks must not
		// use it.
		tableLookup = new TableLookup(bufferProvider, useMapped, processContext);
	}

	@Override
	public boolean approximativeLookup(boolean returnEmptyOnMultipleMatch, String value, int[] errors, int numTolerantErrors, ILookupValidator validator)
	{
		// A null result array is allowed. The match is then written to a local array and
		// discarded.
		if (errors == null)
		{
			errors = new int[1];
		}

		// errors[0] holds the matched key index, and it stays -1 unless a single match is found.
		errors[0] = -1;
		int kp = -1;
		try
		{
			// With a validator, the validator decides which match to keep, and
			// returnEmptyOnMultipleMatch is not consulted. The result is true exactly when an
			// index of zero or more was chosen.
			if (validator != null)
			{
				final LookupValidatorAdapter lv = new LookupValidatorAdapter(validator);
				tableLookup.findApproximative(value, numTolerantErrors, true, lv);
				kp = lv.getMatch();

				errors[0] = kp;
				return kp >= 0;
			}
			else
			{
				// Without a validator, the adapter records whether more than one key matched.
				final NullLookupValidatorAdapter lv = new NullLookupValidatorAdapter(returnEmptyOnMultipleMatch);
				tableLookup.findApproximative(value, numTolerantErrors, true, lv);
				// When there is one match or none, the index (or -1) is returned as in the
				// validator branch.
				if (!lv.isMultiple())
				{
					kp = lv.getMatch();
					errors[0] = kp;
					return kp >= 0;
				}
			}
		}
		catch (IOException e)
		{
			throw new WrappingRuntimeException(e);
		}

		// Reached only when several keys matched. errors[0] stays -1, and the result is true
		// unless returnEmptyOnMultipleMatch is set. For example, two matches with the flag set
		// give false, and without the flag they give true.
		return !returnEmptyOnMultipleMatch;
	}

	@Override
	public boolean containsPrefix(String prefix)
	{
		throw notImpl();
	}

	@Override
	public int count()
	{
		return tableLookup.count();
	}

	@Override
	public Iterator<String[]> createIterator()
	{
		return listIterator(0);
	}

	@Override
	public int getCorrespondingValue(String sValue)
	{
		// The corresponding value is the table's key index, not a value stored by
		// StringLookupData.
		return tableLookup.lookup(sValue);
	}

	@Override
	public LookupBase.Header getHeader()
	{
		// getColumnNames is not overridden, so the header takes StringLookup's empty column list
		// and the table's generator information.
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
	public String getStringValue(int iValue)
	{
		try
		{
			// A missing key index gives null. Other keys are returned as text through toString().
			Object keyObject = tableLookup.getKey(iValue);
			if (keyObject == null) return null;
			return keyObject.toString();
		}
		catch (IOException e)
		{
			throw new WrappingRuntimeException(e);
		}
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

	/**
	 * Returning null leaves the superclass's lookup field null, so every method that uses it is
	 * overridden here.
	 */
	@Override
	protected Object getLookupData()
	{
		return null;
	}

	/**
	 * Does nothing, so the superclass constructor creates and shares no StringLookupData.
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

	private static IllegalStateException notImpl()
	{
		return new IllegalStateException("not implemented");
	}
}
