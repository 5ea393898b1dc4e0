/*
 * Performs the per-record work shared by reader steps. The constructor builds one assignment
 * runtime per shadow column against the reader's output format, and evaluateShadowColumns applies
 * them in that order to a record. When the config supports monitoring, it also creates a progress
 * monitor. Subclasses supply a total by overriding estimateTotalProgress and then call
 * initializeProgressMonitoring.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;

public class ReaderBaseInstance extends ComplexStepBase {

	private final ColumnAssignRuntime[] runtimes;
	protected final IProcessContext context;

	protected ProgressCounter readProgress = new ProgressCounter();

	private final CounterGroup monitoring;

	protected final IProgressMonitor progressMonitor;

	public ReaderBaseInstance(ReaderBase readerBase, IAlgorithmContext ctx) throws Exception {
		context = ctx.getProcessContext();
		ShadowColumnDef[] shadowCols = readerBase.getShadowColumns();
		// Uses the format ReaderBase already calculated, so the runtimes bind to the columns that
		// recalculateFormat produced, shadow columns included.
		IRecordFormat fmt = readerBase.outputFormat();
		runtimes = new ColumnAssignRuntime[shadowCols.length];
		for (int i=0; i<shadowCols.length; i++) {
			runtimes[i] = shadowCols[i].createRuntime(fmt, context);
		}
		// Without monitoring, both fields stay null, which turns initializeProgressMonitoring into
		// a no-op.
		if(readerBase.supportsMonitoring()) {
			monitoring = ctx.getMonitoringSupport();
			progressMonitor = ProgressMonitorUtil.createStdMonitor(monitoring);
		} else {
			monitoring = null;
			progressMonitor = null;
		}
	}

	public void evaluateShadowColumns(IRecord rec) {
		// The record serves both as the assignment target and as the one-element source array that
		// each runtime evaluates against.
		IRecord[] recA = { rec };
		for (int i=0; i<runtimes.length; i++) {
			runtimes[i].execute(rec, recA);
		}
	}

	public void run() throws Exception {
		throw new IllegalAccessError("Unimplemented run");
	}

	/**
	 * Starts progress monitoring of the read progress counter, provided monitoring
	 * is supported and {@link #estimateTotalProgress()} gives a non-negative estimate.
	 */
	protected void initializeProgressMonitoring() {
		if (readProgress != null && progressMonitor != null) {
			long estimate = estimateTotalProgress();
			// A negative estimate, such as the default -1, means the total is unknown, and the
			// counter is left unattached.
			if (estimate >= 0) {
				readProgress.initProgressMonitoring(progressMonitor, estimate);
			}
		}
	}

	/**
	 * Overrides return a total such as 1000, which initializeProgressMonitoring passes to the
	 * counter as the expected amount.
	 */
	protected long estimateTotalProgress() {
		return -1;
	}
}
