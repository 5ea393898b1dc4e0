/*
 * Maps one record column to a mandatory child element of its section element. parse reads the
 * child into the record, create builds the child from the record value, and addSchemaType declares
 * the child in the parent schema type with exactly one occurrence. All three take the element name
 * from the column's XML name and fall back to the column name when it is null, so reading, writing
 * and the schema use the same name.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlOutputColumn;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequiredElementColumnStrategy extends BaseXmlColumnStrategy {

	@Override
	public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord)
			throws InvalidFormatException {
		String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
		Element child = XmlDomUtil.getSingleChildNS(elem, nsUri, xmlName, true);
		// A missing child fails here, before any type conversion is tried.
		if (child == null) {
			throw new InvalidFormatException("Input element '" + xmlName + "' is required and must be present.");
		}
		// A child marked as nil counts as a missing value for a required column and is rejected
		// too.
		if (SchemaType.isNull(child)) {
			throw new InvalidFormatException("Input element '" + xmlName + "' is not nillable.");
		}
		try {
			SchemaType schemaType = SchemaType.getSchemaType(column.getType());
			Object data = schemaType.createInstance(child);
			// A null conversion result is turned into an empty string for string columns only. For
			// example, an empty element for a string column stores "", while the same empty
			// element for a numeric column throws.
			if (data == null) {
				if (RuntimeDataType.from(column.getType()).isString()) {
					data = "";
				} else {
					throw new InvalidFormatException(
							"Input element '" + xmlName + "' is required and cannot be empty.");
				}
			}
			dataRecord.setValue(column.getName(), data);
		} catch (Exception e) {
			throw new InvalidFormatException("Cannot read '" + xmlName + "' element ", e);
		}
	}

	@Override
	public Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context,
			StepDataRecord rec) throws ProcessingException, InvalidFormatException {
		String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
		Element elem = document.createElementNS(nsUri, xmlName);
		// The prefix comes from the shared WriterContext, so every element in one namespace gets
		// the same prefix across the output document.
		elem.setPrefix(context.findNsPrefix(nsUri));
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		// A missing record is handled like a null value, so the column's null-handling setting
		// decides the output.
		Object data = rec != null ? rec.getValue(column.getName()) : null;
		if (data != null) {
			schemaType.serialize(elem, data, false);
		} else {
			// The element is returned in every non-error branch. With EMPTY_STRING it holds only
			// empty text, so the required element is still written.
			switch (column.getNullHandling()) {
				case DEFAULT:
					data = getDefaultValue(column.getType());
					schemaType.serialize(elem, data, false);
					break;

				case EMPTY_STRING:
					XmlDomUtil.appendText(elem, "");
					break;

				case ERROR:
					throw new InvalidFormatException(
							"Output element '" + xmlName + "' is required and cannot be null.");

				default:
					throw new ProcessingException(
							"Unsupported null handling strategy '" + column.getNullHandling() + "'");
			}
		}
		return elem;
	}

	@Override
	public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());

		// Minimum and maximum occurrence are both 1, which matches the checks in parse.
		parentType.addElement(xmlName, typeName, false, 1, 1);
	}
}
