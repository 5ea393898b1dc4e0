/*
 * Spills Long elements to disk using the LONG serializer; all set logic comes from
 * AdaptiveSetBase, and the default threshold applies unless maxCount is given.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.model.environment.IProcessContext;

public class LongSet extends AdaptiveSetBase<Long> {

	public LongSet (IProcessContext fsProvider) {
		super(fsProvider);
	}
	
	public LongSet (int maxCount, IProcessContext fsProvider) {
		super(maxCount, fsProvider);
	}
	
	@Override
	protected PersistentSet<Long> getExternalSet(IRWStorage iRWStorage) {
		return new PersistentSet<>(iRWStorage, false, Serialize.LONG, Long.class);
	}
}
