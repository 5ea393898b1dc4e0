/*
 * Maps an optional JSON property to and from a step record column and declares it as an element
 * occurring zero or one time. Unlike the nullable strategy, a missing key or JSON null leaves the
 * record untouched on input. On output the key is left out entirely when there is no record or the
 * column is null. Present values go through DataRecordConvertor by column type in each direction.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.json.JsonColumn;
import com.garnolor.dqc.online.cfg.json.JsonOutputColumn;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.text.ParseException;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Parses and creates optional field. 
 */
public class OptionalColumnStrategy extends BaseJsonColumnStrategy {

	@Override
	public void parse(JsonColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws InvalidFormatException {
		String colName = column.getName();
		try {
			Object value = values.get(StringUtil.nvl(column.getJsonName(), column.getName()));
			// A missing key and an explicit JSON null are handled alike. setValue is not called,
			// so any earlier value for this column stays in the record.
			if(value != null) {
				Object colValue = DataRecordConvertor.toDataRecord(column.getType(), value);
				dataRecord.setValue(colName, colValue);
			}
		} catch (ParseException e) {
			throw new InvalidFormatException("Cannot read '" + colName + "' property ", e);
		}
	}

	@Override
	public void create(JsonOutputColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws ProcessingException {
		if(dataRecord != null) {
			Object value = dataRecord.getValue(column.getName());
			// Omitting the key instead of writing null is what separates this strategy from
			// NullableColumnStrategy on output.
			if (value != null) {
				String colName = StringUtil.nvl(column.getJsonName(), column.getName());
				Object colValue = DataRecordConvertor.fromDataRecord(column.getType(), value);
				values.put(colName, colValue);
			}
		}
	}
	
	@Override
	public void addSchemaType(JsonColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		String jsonName = StringUtil.nvl(column.getJsonName(), column.getName());
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
		// Minimum 0, maximum 1, not nillable.
		parentType.addElement(jsonName, typeName, false, 0, 1);
	}
}
