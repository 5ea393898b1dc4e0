/*
 * Handles a required single JSON object when parsing, when building output and in the XML schema.
 * parse fails when the key is missing or null or the value is not a Map. Otherwise it parses the
 * object with parseStruct, creating its own record around the call only when the struct has a
 * stepId and passing that record to the StepRecordAccessor afterwards. create uses the first
 * record from createRecordIterator when a stepId is set and fails if there is none. Without a
 * stepId it builds the object from the record passed in.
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
 * Parses and creates required single struct (1 occurrence). 
 */
public class SingleRequiredStrategy extends JsonBaseStructStrategy {

	public SingleRequiredStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(JsonInputStruct struct, Map<String, Object> values, Map<JsonStruct, StepDataRecord> actualStepData,
			StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
		Object val = values.get(struct.getName());
		if(val == null) {
			throw new InvalidFormatException("missing required structure '" + struct.getName() + "'");
		}
		if(!(val instanceof Map)) {
			throw new InvalidFormatException("'" + struct.getName() + "' expected to be structure");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> child = (Map<String, Object>) val;
		// With no stepId the object is parsed against the records already in actualStepData
		// instead of producing a record of its own.
		if(struct.getStepId() == null) {
			parseStruct(struct, child, actualStepData, stepRecordAccessor);
		} else {
			StepDataRecord dataRecord = createDataRecord(struct);
			// The entry is removed right after parsing, so actualStepData holds this struct's
			// record only while its fields are read.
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
			// Only the first record from the iterator is used; any further ones are ignored.
			record = iterator.hasNext()? iterator.next() : null;
			if (record == null) {
				throw new InvalidFormatException("There are no data for required struct '" +
						struct.getName() + "'");
			}
		} 
		// The map is returned even when empty, unlike the optional variant, which turns an empty
		// map into null.
		return createStruct(struct, record, stepRecordAccessor);
	}

	@Override
	protected void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		// Minimum and maximum 1, not nillable, for exactly one occurrence.
		parentType.addElement(childName, typeName, false, 1, 1);
	}
}
