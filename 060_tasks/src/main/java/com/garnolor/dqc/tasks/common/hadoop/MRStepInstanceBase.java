/*
 * Base for steps that run either standalone or as one phase of a map-reduce job. run() calls
 * runStandard while no context is set. Once setContext supplies one, the context's phase selects
 * runMap, runCombine or runReduce. The other public methods forward to the context, so they need
 * it to be set.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.steps.ComplexStepBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MRStepInstanceBase extends ComplexStepBase implements IMRStepInstance
{
	private IMRStepContext context = null;

	@Override
	public void setContext(IMRStepContext context) {
		this.context = context;
	}

	public final void run() throws Exception {
		if (context == null) {
			runStandard();
		} else {
			switch (context.getPhase()) {
				case MAP:
					runMap();
					break;
				case COMBINE:
					runCombine();
					break;
				case REDUCE:
					runReduce();
					break;
				default:
					break;
			}
		}
	}

	public final Object getUniqueStepId() {
		return context.getUniqueStepId();
	}

	public final IMRGroup nextGroup() throws IOException, InterruptedException {
		return context.nextGroup();
	}

	public final void write(Object[] part, Object[] key, Object[] sort, Object[] val) throws IOException, InterruptedException {
		context.write(part, key, sort, val);
	}

	public OutputStream getWorkOutputStream(String name) throws Exception {
		return context.getWorkOutputStream(name);
	}

	public InputStream getWorkInputStream(String name) throws Exception {
		return context.getWorkInputStream(name);
	}

	public OutputStream getOutputStream(String name) throws Exception {
		return context.getOutputStream(name);
	}

	protected abstract void runStandard() throws Exception;

	protected abstract void runMap() throws Exception;

	/**
	 * The default combine passes data through unchanged. It reads groups until nextGroup returns
	 * null and rewrites each row with the group's partitioning and grouping keys and no sorting
	 * key.
	 */
	protected void runCombine() throws Exception {
		IMRGroup grp;
		while ((grp = context.nextGroup()) != null) {
			Object[] part = grp.getPart();
			Object[] key = grp.getKey();
			for (Object[] data : grp) {
				context.write(part, key, null, data);
			}
		}
	}

	protected abstract void runReduce() throws Exception;
}
