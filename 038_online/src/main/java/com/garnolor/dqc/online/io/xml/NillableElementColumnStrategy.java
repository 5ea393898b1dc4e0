/*
 * Maps a column to a child element that must be present but may carry a nil value. Reading and
 * writing convert through the SchemaType chosen by the column's data type. All three methods use
 * StringUtil.nvl of the XML name and the column name as the element name, so read, write and
 * schema agree.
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

public class NillableElementColumnStrategy extends BaseXmlColumnStrategy {

    @Override
    public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord) throws InvalidFormatException {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        // A missing child is an error. Unlike OptionalElementColumnStrategy, there is no isNull
        // check here, so a nil child goes on to createInstance.
        Element child = XmlDomUtil.getSingleChildNS(elem, nsUri, xmlName, true);
        if (child == null) {
            throw new InvalidFormatException("Element " + xmlName + " is missing.");
        }
        // Any conversion failure is rethrown as InvalidFormatException with the original exception
        // as cause.
        try {
            SchemaType schemaType = SchemaType.getSchemaType(column.getType());
            Object data = schemaType.createInstance(child);
            dataRecord.setValue(column.getName(), data);
        } catch (Exception e) {
            throw new InvalidFormatException("Cannot read '" + xmlName + "' element ", e);
        }
    }

    @Override
    public Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context, StepDataRecord rec) throws ProcessingException {
        // A null record is treated like a null value, so an element is still produced.
        Object data = rec != null ? rec.getValue(column.getName()) : null;
        Element elem = document.createElementNS(nsUri, StringUtil.nvl(column.getXmlName(), column.getName()));
        // The prefix is looked up in the writer context by namespace URI.
        elem.setPrefix(context.findNsPrefix(nsUri));
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        // The true flag is passed for every value, null included, while
        // OptionalElementColumnStrategy passes false and never serializes null.
        schemaType.serialize(elem, data, true);
        return elem;
    }

    @Override
    public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
        // The flag true and bounds 1 and 1 contrast with false, 0 and 1 in
        // OptionalElementColumnStrategy.
        parentType.addElement(xmlName, typeName, true, 1, 1);
    }
}
