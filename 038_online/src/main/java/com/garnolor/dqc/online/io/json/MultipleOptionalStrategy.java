/*
 * Handles an optional JSON array of structures when parsing, when building output and in the XML
 * schema. parse turns each array element into a new step data record. The record is held in
 * actualStepData under the struct while parseStruct fills it from the element, then removed and
 * handed to the StepRecordAccessor. create builds one map per record from createRecordIterator
 * with createStruct and returns them as a list, which may be empty.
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
 * Parses and creates repeatable struct (0 or more elements in array).
 */
public class MultipleOptionalStrategy extends JsonBaseStructStrategy {
	
	public MultipleOptionalStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(JsonInputStruct struct, Map<String, Object> values, Map<JsonStruct, StepDataRecord> actualStepData,
			StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
		// A missing key and an explicit JSON null are treated alike and both produce no records,
		// as the array is optional.
		Object val = values.get(struct.getName());
		if(val == null) {
			return;
		}
		// A present value that is not a List is rejected below. An empty list is accepted and adds
		// no records.
		if(val instanceof List) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> childValues = (List<Map<String, Object>>) val;
			for(Map<String, Object> child : childValues) {
				StepDataRecord dataRecord = createDataRecord(struct);
				// The record is registered only while its own element is parsed and is removed
				// before the next one. Records reach the accessor in array order.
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
	public Object create(JsonOutputStruct struct, StepDataRecord record, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
		// A stepId is needed because the records come from createRecordIterator for this struct;
		// the record argument is not read here.
		if(struct.getStepId() == null) {
			throw new InvalidFormatException("Multiple struct must define stepId");
		}
		Iterator<StepDataRecord> iterator = createRecordIterator(struct, stepRecordAccessor);
		List<Map<String, Object>> values = new ArrayList<>();
		while(iterator.hasNext()) {
			StepDataRecord rec = iterator.next();
			Map<String, Object> childValues = createStruct(struct, rec, stepRecordAccessor);
			values.add(childValues);
		}
		return values;
	}
	
	@Override
	protected void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		// Not nillable, with minimum 0 and -1 as maximum, which is how this class states its
		// 0-or-more array to the schema.
		parentType.addElement(childName, typeName, false, 0, -1);
	}
}
