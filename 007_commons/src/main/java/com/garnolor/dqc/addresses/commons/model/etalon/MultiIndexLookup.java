/*
 * Answers multi-attribute index lookups from an index file by passing each query to a
 * MultiIndexLookupData. The constructor starts the base class and then keeps the data it holds,
 * which getIndexedValues and getCount read. createLookupData builds that data from the file, index
 * and fast-lookup size, and disposeData closes it.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;

import java.io.File;

public class MultiIndexLookup extends LookupBase {
	public static final int DEFAULT_PREHASH = 100000;

	private final File file;
	private final MultiIndex index;
	private final int fastLookupSize;

	private final MultiIndexLookupData data;

	public MultiIndexLookup(File file, MultiIndex index, int fastLookupSize,
			IProcessContext ctx) {
		super(file, ctx != null, ctx);
		this.file = file;
		this.index = index;
		this.fastLookupSize = fastLookupSize;
		start();
		this.data = (MultiIndexLookupData) getLookupData();
		// This only prints a warning on stderr when the data's fast-lookup size differs from the
		// requested one; lookups then use the data's own table.
		ensurePrehashLen();
	}

	private void ensurePrehashLen() {
		if (data.getFastLookupSize() != fastLookupSize)
			System.err
					.println("CODE: IndexLookup: preHashLen is not the same!");
	}

	public int[][] getIndexedValues(int[] key) {
		return data.getIndexedValues(key);
	}

	protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
		return new LookupBase.LookupObject(MultiIndexLookupData
				.createIndexLookupData(file, index, fastLookupSize));
	}

	protected void disposeData() throws Exception {
		data.close();
	}

	protected Class getLookupDataClass() {
		return MultiIndexLookupData.class;
	}

	public int getCount(int[] key) {
		return data.getCount(key);
	}
}
