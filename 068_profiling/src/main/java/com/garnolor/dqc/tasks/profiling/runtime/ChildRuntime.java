/*
 * Fans profiling calls out to a group of child processes. createProcess asks each child runtime
 * for a process, drops the nulls, and wraps the rest in ChildProcess. ChildProcess forwards
 * lifecycle, count and value calls to every child in array order. Results come from
 * getResult(DataProfilingPartialResultWrapper), where every child fills one shared AIFeaturesBean;
 * the writer-based getResult throws instead. writeTo and appendFrom save and merge each child in
 * array order on one stream, so reading back needs the same children in the same order.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.profiling.api.DataProfilingChildProcess;
import com.garnolor.profiling.api.DataProfilingChildRuntime;
import com.garnolor.profiling.api.DataProfilingPartialResultWrapper;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ChildRuntime {
	private final Collection<DataProfilingChildRuntime> rtms;

	public ChildRuntime(Collection<DataProfilingChildRuntime> rtms) {
		this.rtms = rtms;
	}

	public ChildProcess createProcess() {
		// Each child runtime is given a null suffix; runtimes that return null are left out of the
		// process.
		List<DataProfilingChildProcess> procs = rtms.stream()
				.map(runtime -> runtime.createProcess(null))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
		return new ChildProcess(procs.toArray(new DataProfilingChildProcess[procs.size()]));
	}
	
	public static class ChildProcess implements IFrequencyProcess<AIFeaturesBean> {

		private final DataProfilingChildProcess[] procs;

		protected ChildProcess(DataProfilingChildProcess[] procs) {
			this.procs = procs;
		}

		/**
		 * Children run in array order; a runtime exception from one child stops the call for the
		 * children after it.
		 */
		private void forEachProcess(Consumer<DataProfilingChildProcess> action) {
			for (DataProfilingChildProcess proc : procs) {
				action.accept(proc);
			}
		}

		@Override
		public void start() throws Exception {
			forEachProcess(DataProfilingChildProcess::start);
		}

		@Override
		public void startBatch() throws IOException {
			forEachProcess(DataProfilingChildProcess::startBatch);
		}
		
		@Override
		public void startChunk() throws IOException {
			forEachProcess(DataProfilingChildProcess::startChunk);
		}
		
		@Override
		public void finishChunk() throws IOException {
			forEachProcess(DataProfilingChildProcess::finishChunk);
		}

		@Override
		public void finishBatch() throws IOException {
			forEachProcess(DataProfilingChildProcess::finishBatch);
		}

		@Override
		public void stop() throws Exception {
			forEachProcess(DataProfilingChildProcess::stop);
		}

		@Override
		public void reset() {
			forEachProcess(DataProfilingChildProcess::reset);
		}

		@Override
		public AIFeaturesBean getResult(IProfilingResultWriter writer) throws IOException {
			// This path is not supported for child processes; results must come through the
			// wrapper overload.
			throw new IllegalStateException("do not call me here!");
		}
		
		@Override
		public void accountNulls(long nulls) {
			// Nulls are passed on as the total count with zero non-null values.
			forEachProcess(proc -> proc.setCounts(nulls, 0));
		}

		@Override
		public void account(Object value, long count) {
			// The index given to children is always 0; only the value and its count matter here.
			forEachProcess(proc -> proc.processValueCount(value, 0, count));
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// Each child writes its state one after another on the same stream, so appendFrom must
			// read them back in this exact order.
			for (DataProfilingChildProcess proc : procs) {
				proc.saveTo(out);
			}
		}

		@Override
		public void appendFrom(InputStream inp) throws IOException {
			for (DataProfilingChildProcess proc : procs) {
				proc.mergeFrom(inp);
			}
		}

		@Override
		public void processValue(Object value) throws IOException {
			forEachProcess(proc -> proc.processValue(value));
		}

		@Override
		public void processValueCount(Object value, long index, long count) throws IOException {
			// The caller's index is not forwarded; children always receive 0.
			forEachProcess(proc -> proc.processValueCount(value, 0, count));
		}
		
		@Override
		public void setCounts(long count, long countNotNulls) {
			forEachProcess(proc -> proc.setCounts(count, countNotNulls));
		}

		public AIFeaturesBean getResult(DataProfilingPartialResultWrapper resultWrapper) {
			// All children write into this one bean, in array order.
			AIFeaturesBean bean = new AIFeaturesBean();
			forEachProcess(proc -> proc.processResult(resultWrapper, bean));
			return bean;
		}
	}
}
