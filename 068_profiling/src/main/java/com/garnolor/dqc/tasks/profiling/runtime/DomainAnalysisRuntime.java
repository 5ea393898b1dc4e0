/*
 * Wraps the domain analyses supplied by the global context's domain-analysis context into a
 * frequency process and map-reduce account for one column. When perform is false, both factories
 * return shared no-op objects and no sorting is requested. Otherwise each Process sends every
 * callback to all of its analyses in array order and combines their non-null results into one
 * DomainResult.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.domain.IDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class DomainAnalysisRuntime {

	private final boolean perform;
	private final RuntimeDataType valueType;
	private final IValueStrategy valueStrategy;
	private final DomainAnalyseContext dac;

	public DomainAnalysisRuntime(boolean perform, RuntimeDataType valueType, IValueStrategy valueStrategy,
			GlobalRuntimeContext grc) {

		this.perform = perform;
		this.valueType = valueType;
		this.valueStrategy = valueStrategy;
		this.dac = grc.getDac();

	}

	public boolean needSort() {
		return perform;
	}

	public IFrequencyProcess<DomainResult> createProcess() {
		if (perform) {
			return new Process(valueType);
		} else {
			return NoopProcess.getInstance();
		}
	}

	/**
	 * Process also serves as the account; each call builds a fresh analysis array, so a process
	 * and an account never share state.
	 */
	public IProfilingMapReduceAccount<DomainResult> createAccount() {
		if (perform) {
			return new Process(valueType);
		} else {
			return IProfilingMapReduceAccount.getNoOpAccount();
		}
	}


	private class Process extends NoopProcess<DomainResult> {

		private final IDomainAnalysis[] das;

		private Process(RuntimeDataType type) {
			das = dac.createDomainAnalysis(type);
		}

		@Override
		public void startChunk() {
			for (int i=0; i<das.length; i++) {
				das[i].reset();
			}
		}

		@Override
		public void setCounts(long count, long countNotNulls) {
			for (int i=0; i<das.length; i++) {
				das[i].setCounts(count, countNotNulls);
			}
		}

		@Override
		public void processValueCount(Object value, long index, long count) {
			// The value is converted from internal form once, and the same object goes to every
			// analysis.
			Object val = valueStrategy.fromInternal(value);
			for (int i=0; i<das.length; i++) {
				das[i].processValue(val, index, count);
			}
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// Base state is written first, then each analysis in array order; appendFrom reads
			// back in this order, so both sides need matching arrays.
			super.writeTo(out);
			for (int i=0; i<das.length; i++) {
				das[i].writeTo(out);
			}
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			super.appendFrom(inp);
			for (int i=0; i<das.length; i++) {
				das[i].appendFrom(inp);
			}
		}

		@Override
		public DomainResult getResult(IProfilingResultWriter writer) {

			Collection<DomainResultItem> items = new ArrayList<>();
			StringBuffer sb = new StringBuffer();

			for (int i=0; i<das.length; i++) {
				DomainResultItem item = das[i].getResult();
				// Analyses that return null are left out of both the items and the type string.
				if (item != null) {
					items.add(item);
					if (sb.length() > 0) {
						sb.append(' ');
					}
					// Suggested types are joined with single spaces, e.g. suggestions s1 then s2
					// give "s1 s2".
					sb.append(das[i].suggestType());
				}
			}

			// With no item, the result is null rather than an empty DomainResult.
			if (items.size() == 0) {
				return null;
			}
			else {
				return new DomainResult(
						items.toArray(new DomainResultItem[items.size()]),
						sb.toString());
			}
		}
	}

}
