/*
 * Finder client that passes only proposals approved by an ILookupValidator and records the first
 * approved index; findSingleMatch reads it through getMatch, where -1 means none was approved.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;

/**
* Connects lookup adjustment with the new lookup.
*/
public class LookupValidatorAdapter
	implements IStringLookupFinder.IClient
{
	private final ILookupValidator validator;
	private int match = -1;
	
	public LookupValidatorAdapter(ILookupValidator validator) {
		this.validator = validator;
	}

	public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
		if (!validator.isValidProposal(index))
			return false;

		// Later approved indexes do not overwrite the first one.
		if (match < 0) this.match = index;
		
		return true;
	}

	public boolean wildcard(Object search, int position) {
		return false;
	}

	public int getMatch() {
		return match;
	}
}
