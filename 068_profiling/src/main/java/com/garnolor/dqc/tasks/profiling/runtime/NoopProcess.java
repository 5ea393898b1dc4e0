/*
 * A base frequency process that keeps only the total and null counts and otherwise does nothing;
 * subclasses override the hooks they need. reset and startBatch both route to startChunk, and
 * finishBatch to finishChunk, so a subclass clears its state in one place. Subclasses call writeTo
 * and appendFrom first, so these two counters form a header before their own data.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.profiling.common.IFrequencyProcess;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoopProcess<R> implements IFrequencyProcess<R> {
	protected long count;
	protected long countNulls;

	public static <B> NoopProcess<B> getInstance() {
		return new NoopProcess<B>();
	}

	@Override
	public void setCounts(long count, long countNotNulls) {
		this.count = count;
		this.countNulls = count - countNotNulls;
	}

	@Override
	public void finishChunk() throws IOException {
	}

	@Override
	public void processValueCount(Object value, long index, long count) {
	}

	@Override
	public void processValue(Object value) throws IOException {
	}


	public void reset() {
		startChunk();
	}

	public void startChunk() {
	}



	public void finishBatch() throws IOException {
		finishChunk();
	}

	public void start() throws Exception {
	}

	public void startBatch() {
		startChunk();
	}

	public void stop() throws Exception {
	}

	public void accountNulls(long nulls) {
		countNulls += nulls;
	}

	/**
	 * freq is forwarded as the per-value count with index 0, so a value seen 4 times adds 4 to
	 * count and reaches processValueCount as size 4.
	 */
	public void account(Object value, long freq) {
		count += freq;
		processValueCount(value, 0, freq);
	}

	public void writeTo(OutputStream out) throws IOException {
		Serialize.serializeLong(count, out);
		Serialize.serializeLong(countNulls, out);
	}

	/**
	 * Merging adds, so reading several partial streams in turn accumulates their totals.
	 */
	public void appendFrom(InputStream inp) throws IOException {
		count += Serialize.deserializeLong(inp);
		countNulls += Serialize.deserializeLong(inp);
	}

	public R getResult(IProfilingResultWriter writer) throws IOException {
		return null;
	}
}
