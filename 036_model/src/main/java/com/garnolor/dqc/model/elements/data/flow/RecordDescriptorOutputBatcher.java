/*
 * Records submitted while a group id is set are held back, and when the id changes or on flush or
 * finish they receive descriptors and go to the delegate. Records arriving with no current id pass
 * straight through. A group of one record is stamped gid:1:1, and a group of n records is stamped
 * gid:n:1 through gid:n:n.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.util.ArrayList;
import java.util.Collection;

public class RecordDescriptorOutputBatcher implements IRecordReceiver {

	private final IRecordReceiver delegate;
	private final StringBinding bRd;
	private final Collection<IRecord> groupCache = new ArrayList<IRecord>();
	private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
	private Object currentId = null;
	
	
	public RecordDescriptorOutputBatcher(IRecordReceiver delegate, StringBinding bRd) {
		this.delegate = delegate;
		this.bRd = bRd;
	}
	
	public void setGroupId(Object id) throws Exception {
		// Without a descriptor binding, currentId stays null and grouping stays off. An identical
		// id keeps the group open, as does an equal but distinct one.
		if (bRd == null || currentId == id)	 return;

		// Switching to null flushes the open group, after which records pass straight through.
		if (currentId == null || !currentId.equals(id)) {
			flush();
			currentId = id;
		}
	}
	
	
	@Override
	public void submitRecord(IRecord record) throws Exception {
		if (currentId == null) {
			delegate.submitRecord(record);
		} else {
			groupCache.add(record);
		}
		
	}

	@Override
	public void finish() throws Exception {
		flush();
		delegate.finish();
	}

	
	/**
	 * An empty cache sends nothing and leaves currentId in place.
	 */
	public void flush() throws Exception {
		if (currentId == null)	return;
		
		int n = groupCache.size();
		if (n > 0) {
			String gid = String.valueOf(currentId);
			if (n > 1) {
				rdf.newGroup(gid, n);
			}
	
			for (IRecord rec : groupCache) {
				if (n == 1) {
					bRd.setString(rec, rdf.getSingleDescriptor(gid));
				} else {
					bRd.setString(rec, rdf.getDescriptor());
				}
				
				delegate.submitRecord(rec);
			}
			groupCache.clear();
		}
		
	}
}
