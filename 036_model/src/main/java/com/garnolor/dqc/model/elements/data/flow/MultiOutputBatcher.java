/*
 * Stamps each outgoing record with a record descriptor in the configured column and hands it to a
 * QueueBatcher. Group ids come from a GlobalSequence obtained for this class and the process
 * context, so ids are drawn per process context. A group opened by newGroup gives all its
 * addRecord calls one id and numbers them from 1. sendRecord draws a fresh id for each record and
 * writes the single form id:1:1. flush and finish pass through to the batcher.
 */
package com.garnolor.dqc.model.elements.data.flow;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.GlobalSequence;
import com.garnolor.dqc.model.environment.IProcessContext;

public class MultiOutputBatcher implements IMultiOutputBatcher {

	private final StringBinding idBind;
	private final QueueBatcher qb;
	private final GlobalSequence sequence;
	private final RecordDescriptorFormatter formatter = new RecordDescriptorFormatter();
		
	public MultiOutputBatcher(IMultiplicativeComplexStepConfig cfg, IRecordFormat fmt, QueueBatcher qb, IProcessContext ctx) {
		// A null or blank column name yields StringBinding.NO_BINDING instead of a write binding
		// created on the format.
		idBind = (StringBinding)createBinding(fmt, cfg.getRecordDescriptorColumn(), StringBinding.NO_BINDING);
		
		this.qb = qb;
		this.sequence = GlobalSequence.getInstance(MultiOutputBatcher.class, ctx, 0L);
		
	}

	
	private static Binding createBinding(IRecordFormat fmt, String name, Binding def) {
		name = StringUtil.trimToNull(name);
		if (name == null) {
			return def;
		} else {
			return fmt.createBinding(name, AccessMode.WRITE);
		}
	}
	
	@Override
	public void start() {
		// nothing special
	}
	
	public void newGroup(int groupSize) {
		formatter.newGroup(Long.toString(sequence.next()), groupSize);
	}
	
	/**
	 * This needs an earlier newGroup. A sendRecord in between clears the formatter's group prefix,
	 * so newGroup must be called again before further addRecord calls. The index is not compared
	 * with groupSize.
	 */
	public void addRecord(IRecord rec) throws InterruptedException {
		idBind.setString(rec, formatter.getDescriptor());
		qb.addRecord(rec);
	}
	
	public void sendRecord(IRecord rec) throws InterruptedException {
		long gid = sequence.next();
		idBind.setString(rec, formatter.getSingleDescriptor(Long.toString(gid)));
		qb.addRecord(rec);
	}
	
	public void flush() throws InterruptedException {
		qb.flush();
	}

	public void finish() throws InterruptedException {
		qb.close();
		
	}
}
