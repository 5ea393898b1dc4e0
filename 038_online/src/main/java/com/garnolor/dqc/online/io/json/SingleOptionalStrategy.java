/*
 * Handles an optional single JSON object when parsing, when building output and in the XML schema.
 * parse ignores a missing or null key, rejects a value that is not a Map, and parses the object
 * with parseStruct. Only when the struct has a stepId does it create its own record, hold it in
 * actualStepData during parsing and hand it to the StepRecordAccessor. create takes the first
 * record from createRecordIterator when a stepId is set, or else the record passed in. It returns
 * null when there is no record or when createStruct yields an empty map.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.online.cfg.json.JsonInputStruct;
import com.garnolor.dqc.online.cfg.json.JsonOutputStruct;
import com.garnolor.dqc.online.cfg.json.JsonStruct;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Parses and creates optional single struct (0 or 1 occurrences).
 */
public class SingleOptionalStrategy extends JsonBaseStructStrategy {
	public SingleOptionalStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(JsonInputStruct struct, Map<String, Object> values, Map<JsonStruct, StepDataRecord> actualStepData,
			StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
		Object val = values.get(struct.getName());
		if(val == null) {
			return;
		}
		if(!(val instanceof Map)) {
			throw new InvalidFormatException("'" + struct.getName() + "' expected to be structure");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> child = (Map<String, Object>) val;
		// Without a stepId no record is created, so the object's fields are parsed against
		// whatever actualStepData already holds.
		if(struct.getStepId() == null) {
			parseStruct(struct, child, actualStepData, stepRecordAccessor);
		} else {
			StepDataRecord dataRecord = createDataRecord(struct);
			actualStepData.put(struct, dataRecord);
			parseStruct(struct, child, actualStepData, stepRecordAccessor);
			actualStepData.remove(struct);
			stepRecordAccessor.addDataRecord(dataRecord);
		}
	}

	@Override
	public Object create(JsonOutputStruct struct, StepDataRecord record, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
		if(struct.getStepId() != null) {
			Iterator<StepDataRecord> iterator = createRecordIterator(struct, stepRecordAccessor);
			// Only the first record is used and any further ones are ignored. The passed-in record
			// is replaced by null when the iterator is empty.
			record = iterator.hasNext()? iterator.next() : null;
		} 
		if (record == null) {
			return null;
		}
		Map<String, Object> values = createStruct(struct, record, stepRecordAccessor);
		// An object with no output values is reported as null, the same as a missing record.
		return values.isEmpty()? null : values;
	}

	@Override
	protected void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		parentType.addElement(childName, typeName, false, 0, 1);
	}
}
