/*
 * Child stream that is joined to its parent by a column binding. readInput reads the whole input
 * into a multi-map keyed by the string form of the join column value, and drops records whose key
 * is null. write emits, through the template, every record stored under the parent's key value.
 * The constructor splits the binding into the parent-side and child-side column names.
 */
package com.garnolor.dqc.tasks.io.xml.writer;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.writer.hashmap.HybridMultiHashMap;
import com.garnolor.dqc.tasks.io.xml.writer.serializer.RecordFlatSerializer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.dom4j.DocumentException;

@SuppressWarnings("javadoc")
public class ComplexXmlWriterObjectSubstream
	extends
		AbstractComplexXmlWriterObjectStream {

	/**
	 * Built with a String key serializer, a record serializer and maxRecordsInMemory as its limit.
	 */
	protected final HybridMultiHashMap<String, IRecord> records;
	protected ISerializer<IRecord> recordSerializer;
	protected String joiningColumnThisLevel;
	protected String joiningColumnLevelAbove;

	public ComplexXmlWriterObjectSubstream(ComplexXmlWriterObjectSubstreamCfg cfg, DataFormatParameters dfp, Map<String, IQueueOutputEndpoint> inputs, int maxRecordsInMemory,
		AtomicInteger parentalDecounter)
		throws DocumentException {
		super(cfg, dfp, inputs, maxRecordsInMemory, parentalDecounter);
		// The serializer is built from the config's record format.
		recordSerializer = new RecordFlatSerializer(cfg.getRecordFormat());

		this.records = new HybridMultiHashMap<String, IRecord>(SerializerFactory.getSerializer(String.class), recordSerializer, maxRecordsInMemory);

		// Binding "parentCol=childCol" gives the parent column first; whitespace around "=" is
		// dropped as in validation. A binding without "=" throws ArrayIndexOutOfBoundsException.
		String[] join = cfg.getColumnBinding().split("\\s*=\\s*");
		joiningColumnLevelAbove = join[0];
		joiningColumnThisLevel = join[1];
	}

	/**
	 * The parent-side column name from the binding.
	 */
	public String getJoiningColumnLevelAbove() {
		return joiningColumnLevelAbove;
	}

	@Override
	protected void readInput() throws InterruptedException, IOException {
		// Unlike the top-level stream, this reads the loader to the end, because write can only
		// return records that have already been stored.
		while (loader.hasNext()) {
			IRecord record = loader.getNextRecord();
			Object key = getColumnValue(record, joiningColumnThisLevel);
			if (key != null) {
				// Keys are compared as strings, so an integer 42 and a string "42" fall under the
				// same key.
				records.addTuple(key.toString(), record);
			}
		}
	}

	@Override
	public void dispose() throws InterruptedException {
		for (ComplexXmlWriterObjectSubstream s : subObjects.values()) {
			s.dispose();
		}
		records.dispose();
		// Reads batches until none is left, before the input is closed.
		while (input.getBatch() != null)
			; // consume all to release reader thread
		input.close();
	}

	/**
	 * Writes each record stored under key through the template, in the order the map's iterator
	 * gives.
	 */
	public void write(String key, XmlWriter writer) throws IOException, InterruptedException {
		Iterator<IRecord> iterator = records.getAll(key).iterator();

		while (iterator.hasNext()) {
			IRecord record = iterator.next();
			processElement(template, writer, record);
		}
	}
}
