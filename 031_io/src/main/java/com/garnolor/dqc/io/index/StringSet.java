/*
 * Spills String elements to disk using the STRING serializer; all set logic comes from
 * AdaptiveSetBase, and the default threshold applies unless maxCount is given.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.model.environment.IProcessContext;

public class StringSet extends AdaptiveSetBase<String> {
	
	public StringSet (IProcessContext fsProvider) {
		super(fsProvider);
	}
	
	public StringSet (int maxCount, IProcessContext fsProvider) {
		super(maxCount, fsProvider);
	}
	
	@Override
	protected PersistentSet<String> getExternalSet(IRWStorage iRWStorage) {
		return new PersistentSet<>(iRWStorage, false, Serialize.STRING, String.class);
	}
}
