/*
 * Groups several profiling runtimes so they can be driven as one. Every runtime-level call is
 * forwarded to each child in array order. createProcess builds a CompositeProfilingProcess, which
 * creates one process per child with the same suffix, drops nulls, and forwards process calls the
 * same way. Its getResult gathers the non-null child results and passes them to
 * getCompositeResult. Here that method returns null, so combining results is left to subclasses.
 * Because children append their value types in order in populateValueTypes, the value array laid
 * out here follows the order of the children.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRuntime;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CompositeProfilingRuntime implements IProfilingRuntime<ProfilingResult<?>> {
	
	/**
	 * The runtime and every process it creates share this array, so its order decides the order of
	 * all forwarded calls.
	 */
	private final IProfilingRuntime<ProfilingResult<?>>[] children;

	public CompositeProfilingRuntime(IProfilingRuntime<ProfilingResult<?>>[] children) {
		this.children = children;
	}

	@Override
	public IProfilingProcess<ProfilingResult<?>> createProcess(String sufix) {
		return new CompositeProfilingProcess(sufix);
	}

	@Override
	public void initBindings(IRecordFormat valFmt) {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.initBindings(valFmt);
		}
	}
	
	/**
	 * The same record, value array and index go to every child; each child writes only into the
	 * slots it reserved in populateValueTypes.
	 */
	@Override
	public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.populateValues(record, values, index, scorer);
		}
	}

	@Override
	public void populateValueTypes(Collection<RuntimeDataType> types) {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.populateValueTypes(types);
		}
	}
	
	@Override
	public void finishBatch() throws IOException {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.finishBatch();
		}
	}

	@Override
	public void start() throws Exception {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.start();
		}
	}

	@Override
	public void startBatch() throws IOException {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.startBatch();
		}
	}
	
	@Override
	public void reset() throws Exception {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.reset();
		}
	}

	@Override
	public void stop() throws Exception {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.stop();
		}
	}
	
	@Override
	public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
		for (IProfilingRuntime<ProfilingResult<?>> ch : children) {
			ch.populateDrillDownFormat(mapper, scoring);
		}
	}
	
	/**
	 * A hook that combines child results; this version returns null, so a plain composite process
	 * produces no result. Overrides receive only the non-null child results, possibly an empty
	 * array.
	 */
	protected ProfilingResult<?> getCompositeResult(ProfilingResult<?>[] children, IProfilingResultWriter writer) throws IOException {
		return null;
	}
	
	protected class CompositeProfilingProcess implements IProfilingProcess<ProfilingResult<?>> {
		
		private final IProfilingProcess<ProfilingResult<?>>[] chs;

		protected CompositeProfilingProcess(String sufix) {
			// Children that return null from createProcess are skipped, so chs can be shorter than
			// children; for example, 3 children with one null process give 2 processes.
			Collection<IProfilingProcess<ProfilingResult<?>>> cc = new ArrayList<>(children.length);
			for (int i=0; i<children.length; i++) {
				IProfilingProcess<ProfilingResult<?>> c = children[i].createProcess(sufix);
				if (c != null) {
					cc.add(c);
				}
			}
			// Java cannot create an array of a generic type, so a raw array is filled here, which
			// is an unchecked conversion.
			this.chs = cc.toArray(new IProfilingProcess[cc.size()]);
		}
		
		@Override
		public void finishChunk() throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.finishChunk();
			}
		}
		
		@Override
		public ProfilingResult<?> getResult(IProfilingResultWriter writer) throws IOException {
			// Each call asks every child process for its result again, passing the same writer to
			// each.
			Collection<ProfilingResult<?>> rts = new ArrayList<>(chs.length);
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ProfilingResult<?> pr = ch.getResult(writer);
				if (pr != null) {
					rts.add(pr);
				}
			}
			return getCompositeResult(rts.toArray(new ProfilingResult[rts.size()]), writer);
		}
		
		@Override
		public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException {
			// Drill-down goes only to the child processes that were created, not to children whose
			// runtime returned none.
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.populateDrillDown(indicators, index, scorer);
			}
		}
		
		
		@Override
		public void processValues(Object[] values, long index) throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.processValues(values, index);
			}
		}
		
		@Override
		public void startDrillDown() throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.startDrillDown();
			}
		}
		
		@Override
		public void startChunk() throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.startChunk();
			}
		}
		
		@Override
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.initProgressMonitoring(monitor, estimatedTotal);
			}
		}
		
		@Override
		public void finishBatch() throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.finishBatch();
			}
		}
		
		@Override
		public void start() throws Exception {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.start();
			}
		}
		
		@Override
		public void startBatch() throws IOException {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.startBatch();
			}
		}
		
		@Override
		public void stop() throws Exception {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.stop();
			}
		}
		
		
		@Override
		public void reset() throws Exception {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.reset();
			}
		}
		
		@Override
		public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ch.populateDrillDownFormat(mapper, scoring);
		}
	}
		
		/**
		 * Collects the same non-null child results as getResult but returns them without calling
		 * getCompositeResult; each call queries every child process again.
		 */
		protected ProfilingResult<?>[] createChildResults(IProfilingResultWriter writer) throws IOException {
			Collection<ProfilingResult<?>> rts = new ArrayList<>(chs.length);
			for (IProfilingProcess<ProfilingResult<?>> ch : chs) {
				ProfilingResult<?> pr = ch.getResult(writer);
				if (pr != null) {
					rts.add(pr);
				}
			}
			return rts.toArray(new ProfilingResult[rts.size()]);
		}
	}
}
