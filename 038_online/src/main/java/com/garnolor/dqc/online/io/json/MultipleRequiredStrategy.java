/*
 * Handles a required JSON array of structures, which must hold at least one element, when parsing,
 * when building output and in the XML schema. parse rejects a missing or null key, a value that is
 * not a List, and an empty list. For each element it creates a record and holds it in
 * actualStepData under the struct while parseStruct fills it. It then removes the record and
 * passes it to the StepRecordAccessor. create requires a stepId and reads records from
 * createRecordIterator, failing when there are none. Otherwise it returns one map per record built
 * by createStruct.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Parses and creates repeatable struct (1 or more elements in array).
 */
public class MultipleRequiredStrategy extends JsonBaseStructStrategy {

	public MultipleRequiredStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(JsonInputStruct struct, Map<String, Object> values,
			Map<JsonStruct, StepDataRecord> actualStepData,
			StepRecordAccessor stepRecordAccessor)
			throws InvalidFormatException, ProcessingException {
		Object val = values.get(struct.getName());
		// Unlike the optional variant, a missing key and an explicit JSON null both fail here.
		if(val == null) {
			throw new InvalidFormatException("missing array of structures '" + struct.getName() + "'");
		}
		if(val instanceof List) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> childValues = (List<Map<String, Object>>) val;
			if(childValues.size() == 0) {
				throw new InvalidFormatException("array of structures '" + struct.getName() + "' should have at least one element");
			}
			for(Map<String, Object> child : childValues) {
				StepDataRecord dataRecord = createDataRecord(struct);
				// Registering the record only for its own element keeps a single entry for this
				// struct in actualStepData. Records are added to the accessor in array order.
				actualStepData.put(struct, dataRecord);
				parseStruct(struct, child, actualStepData, stepRecordAccessor);
				actualStepData.remove(struct);
				stepRecordAccessor.addDataRecord(dataRecord);
			}
		} else {
			throw new InvalidFormatException("'" + struct.getName() + "' expected to be array of structures");
		}
	}

	@Override
	public Object create(JsonOutputStruct struct, StepDataRecord record,
			StepRecordAccessor stepRecordAccessor)
			throws InvalidFormatException, ProcessingException {
		if(struct.getStepId() == null) {
			throw new InvalidFormatException("Multiple struct must define stepId");
		}
		Iterator<StepDataRecord> iterator = createRecordIterator(struct, stepRecordAccessor);
		// The emptiness check comes before any map is built, so with no records the method fails
		// without calling createStruct. The record argument is not used.
		if(!iterator.hasNext()) {
			throw new InvalidFormatException("There are no data for required section '" + struct.getName() + "'");
		}
		List<Map<String, Object>> values = new ArrayList<>();
		while(iterator.hasNext()) {
			StepDataRecord rec = iterator.next();
			Map<String, Object> childValues = createStruct(struct, rec, stepRecordAccessor);
			values.add(childValues);
		}
		if(values.isEmpty()) {
			throw new InvalidFormatException("Struct is defined as required, but there are no data");
		}
		return values;
	}

	@Override
	protected void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		// Minimum 1 and maximum -1 state the 1-or-more array to the schema; false keeps it
		// non-nillable.
		parentType.addElement(childName, typeName, false, 1, -1);
	}
}
