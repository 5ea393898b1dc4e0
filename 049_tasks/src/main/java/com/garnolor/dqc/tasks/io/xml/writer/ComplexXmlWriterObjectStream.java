/*
 * Top-level object stream that buffers its input records in an ObjectStore and writes each one
 * through the stream's template. readInput prefetches records only while a child or parent counter
 * is above zero, then rewinds the store. writeAll and writeSingle replay the buffered records
 * first and then continue from the loader, so input order is kept. dispose releases sub-streams
 * and the store, then drains the input.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.writer.serializer.RecordFlatSerializer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.DocumentException;

@SuppressWarnings("javadoc")
public class ComplexXmlWriterObjectStream
	extends
		AbstractComplexXmlWriterObjectStream {

	protected final IObjectStore<IRecord> store;

	public ComplexXmlWriterObjectStream(ComplexXmlWriterObjectStreamCfg cfg, DataFormatParameters dfp, Map<String, IQueueOutputEndpoint> inputs, int maxRecordsInMemory)
		throws DocumentException {
		// A top-level stream starts its parent counter at 1, which
		// notifyObjectStreamItCanRunInMainThread brings down to 0.
		super(cfg, dfp, inputs, maxRecordsInMemory, new AtomicInteger(1));

		// The store is built with maxRecordsInMemory, a flat serializer over this stream's record
		// format and a temporary-file provider.
		this.store = (IObjectStore) new ObjectStore(maxRecordsInMemory, true, new RecordFlatSerializer(format),
			DefaultTemporaryFileProvider.getInstance());
	}

	@Override
	protected void readInput() throws IOException, InterruptedException {
		// Stops when the loader runs out or both counters reach zero; unread records stay in the
		// loader for writeAll and writeSingle.
		while (loader.hasNext() && (childrenDecounter.get() > 0 || parentalDecounter.get() > 0)) {
			IRecord record = loader.getNextRecord();
			store.write(record);
		}
		// Rewinding makes later reads start at the first buffered record.
		store.rewind();
	}

	public void notifyObjectStreamItCanRunInMainThread() {
		// Once the children counter is also zero, this lets readInput stop prefetching.
		parentalDecounter.decrementAndGet();
	}

	@Override
	public void dispose() throws InterruptedException, IOException {
		for (ComplexXmlWriterObjectSubstream s : subObjects.values()) {
			s.dispose();
		}
		store.close();
		// Reads batches until none is left, before the input is closed.
		while (input.getBatch() != null)
			; // consume all to release reader thread
		input.close();
	}

	public void writeAll(XmlWriter writer) throws IOException, InterruptedException {
		throwCorrectExceptionIfNeeded();

		IRecord record;

		while ((record = store.read()) != null) {
			processElement(template, writer, record);
		}

		while (loader.hasNext()) {
			record = loader.getNextRecord();
			processElement(template, writer, record);
		}
	}

	/**
	 * Returns the record it wrote, or null once both the store and the loader are empty, so a
	 * caller can loop until it gets null.
	 */
	public IRecord writeSingle(XmlWriter writer) throws InterruptedException, IOException {
		throwCorrectExceptionIfNeeded();

		IRecord record;
		if ((record = store.read()) != null) {
			processElement(template, writer, record);
			return record;
		} else if (loader.hasNext()) {
			record = loader.getNextRecord();
			processElement(template, writer, record);
			return record;
		} else {
			return null;
		}
	}
}
