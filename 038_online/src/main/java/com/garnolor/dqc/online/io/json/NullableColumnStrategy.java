/*
 * Maps a nullable JSON property to and from a step record column and declares it as a nillable
 * element. parse writes the column on each successful call: null when the key is missing or holds
 * JSON null, otherwise the value converted by DataRecordConvertor.toDataRecord for the column
 * type. create writes the key on each call that does not throw, with null when there is no record
 * or the column is null. Output therefore carries an explicit null instead of omitting the
 * property.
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
 * Parses and creates nullable column. 
 */
public class NullableColumnStrategy extends BaseJsonColumnStrategy {
	@Override
	public void parse(JsonColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws InvalidFormatException {
		String colName = column.getName();
		try {
			// The JSON key comes from StringUtil.nvl over the JSON name and the column name, while
			// the record is written under the column name, so the two can differ.
			Object value = values.get(StringUtil.nvl(column.getJsonName(), column.getName()));
			Object colValue;
			if(value != null) {
				colValue = DataRecordConvertor.toDataRecord(column.getType(), value);
			} else {
				colValue = null;
			}
			// Setting null here replaces any value the record already held for this column.
			dataRecord.setValue(colName, colValue);
		} catch (ParseException e) {
			// Conversion failures become InvalidFormatException naming the column.
			throw new InvalidFormatException("Cannot read '" + colName + "' property ", e);
		}
	}

	@Override
	public void create(JsonOutputColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws ProcessingException {
		String colName = StringUtil.nvl(column.getJsonName(), column.getName());
		Object colValue = null;
		if (dataRecord != null) {
			Object value = dataRecord.getValue(column.getName());
			if (value != null) {
				colValue = DataRecordConvertor.fromDataRecord(column.getType(), value);
			}
		} 
		values.put(colName, colValue);
	}

	@Override
	public void addSchemaType(JsonColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		String jsonName = StringUtil.nvl(column.getJsonName(), column.getName());
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
		// nillable=true
		parentType.addElement(jsonName, typeName, true, 1, 1);
	}
}
