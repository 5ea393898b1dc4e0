/*
 * Reads and writes a column as the text content of the section element itself. parse converts the
 * concatenated child text of the section element, and create returns a bare text node that
 * createSection appends to the section element. addSchemaType does not add a child: it marks the
 * parent type virtual and gives it the column's simple type name instead.
 */
package com.garnolor.dqc.online.io.xml;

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

/**
 * Strategy for data in text node of XML element. XML element containing text node
 * is considered as element without attributes with simple type. It is used on section level
 * as alternative to section with exactly one column.
 */
public class TextNodeColumnStrategy extends BaseXmlColumnStrategy {

	@Override
	public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord)
			throws InvalidFormatException {
		// The name is used only in the error message, because no child element is looked up.
		final String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
		try {
			SchemaType schemaType = SchemaType.getSchemaType(column.getType());
			// Unlike the required-element strategy, a null conversion result is stored unchanged,
			// with no empty-string substitution.
			Object data = schemaType
					.createInstance(XmlDomUtil.getTextFromChilds(elem));
			dataRecord.setValue(column.getName(), data);
		} catch (Exception e) {
			throw new InvalidFormatException("Cannot read '" + xmlName + "' element ", e);
		}
	}

	@Override
	public Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context,
			StepDataRecord rec) throws ProcessingException, InvalidFormatException {
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		// A missing record is handled like a null value.
		Object data = rec != null ? rec.getValue(column.getName()) : null;
		if (data != null) {
			return document.createTextNode(schemaType.serializeToString(data));
		} else {
			switch (column.getNullHandling()) {
				case DEFAULT:
					data = getDefaultValue(column.getType());
					return document.createTextNode(schemaType.serializeToString(data));

				// An empty text node is still a non-null child, so createSection counts it as
				// content and keeps the section element.
				case EMPTY_STRING:
					return document.createTextNode("");

				case ERROR:
					throw new InvalidFormatException(
							"Output text node '" + column.getName() + "' is required and cannot be null.");

				default:
					throw new ProcessingException(
							"Unsupported null handling strategy '" + column.getNullHandling() + "'");
			}
		}
	}

	@Override
	public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		SchemaType schemaType = SchemaType.getSchemaType(column.getType());
		QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());

		// The parent type itself is replaced, so its schema name becomes the simple type's QName.
		parentType.setVirtual(true);
		parentType.setName(typeName);
	}
}
