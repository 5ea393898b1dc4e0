/*
 * Maps a required JSON property to and from a step record column and declares it as an element
 * occurring exactly once. parse fails when the key is missing or null, and otherwise converts the
 * value by column type. create converts the column value and, when the result is null, applies the
 * column's null handling before writing the key. A null value is therefore either replaced or
 * rejected.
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
 * Parses and creates required field.
 */
public class RequiredColumnStrategy extends BaseJsonColumnStrategy {

	@Override
	public void parse(JsonColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws InvalidFormatException {
		String colName = column.getName();
		try {
			Object value = values.get(StringUtil.nvl(column.getJsonName(), colName));
			// This InvalidFormatException is not a ParseException, so it passes through the catch
			// below unchanged.
			if(value == null) {
				throw new InvalidFormatException("Property " + colName + " is required and cannot be null.");
			}
			Object colValue = DataRecordConvertor.toDataRecord(column.getType(), value);
			dataRecord.setValue(colName, colValue);
		} catch (ParseException e) {
			throw new InvalidFormatException("Cannot read '" + colName + "' property ", e);
		}
	}

	@Override
	public void create(JsonOutputColumn column, Map<String, Object> values, StepDataRecord dataRecord)
			throws ProcessingException, InvalidFormatException {
		String colName = StringUtil.nvl(column.getJsonName(), column.getName());
		Object colValue = null;
		if (dataRecord != null) {
			Object value = dataRecord.getValue(column.getName());
			if (value != null) {
				colValue = DataRecordConvertor.fromDataRecord(column.getType(), value);
			}
		}
		
		// A null colValue here covers a null record, a null column value and a converter result of
		// null alike.
		if (colValue == null) {
			// With EMPTY_STRING and no record, the key is written as "" whatever the column type.
			// With ERROR, colValue stays null and the check below throws. An unlisted handling
			// mode throws ProcessingException.
			switch (column.getNullHandling()) {
			case DEFAULT:
				colValue = getDefaultValue(column.getType());
				break;
			case EMPTY_STRING:
				colValue = "";
				break;
			case ERROR:
				break;
			default:
				throw new ProcessingException("Unsupported null handling strategy '" + column.getNullHandling() + "'");
			}
			// DEFAULT also ends here if getDefaultValue returns null for the type, so this method
			// never puts a null value for a required property.
			if (colValue == null) {
				throw new InvalidFormatException("Property " + colName + " is required and cannot be null.");
			}
		}
		values.put(colName, colValue);
	}

	@Override
	public void addSchemaType(JsonColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		String jsonName = StringUtil.nvl(column.getJsonName(), column.getName());
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
		parentType.addElement(jsonName, typeName, false, 1, 1);
	}

}
