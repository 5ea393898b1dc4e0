/*
 * Maps a column to a child element that may be missing but must not be nil when present. Parsing
 * stores nothing for a missing element, writing skips null values, and the schema entry uses
 * bounds 0 and 1. Unlike the other column strategies here, it implements IXmlColumnStrategy
 * directly and so has no getDefaultValue.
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

public class OptionalElementColumnStrategy implements IXmlColumnStrategy {

    @Override
    public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord) throws InvalidFormatException {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        // The false flag differs from the true passed by NillableElementColumnStrategy, and a null
        // result is treated as the element being absent.
        Element child = XmlDomUtil.getSingleChildNS(elem, nsUri, xmlName, false);
        if (child == null) {
            // Returning early leaves any existing value for the column in the record unchanged.
            return;
        }
        // A present but nil element is rejected, and addSchemaType declares the element with the
        // flag false.
        if (SchemaType.isNull(child)) {
            throw new InvalidFormatException("Element " + xmlName + " is not nillable.");
        }
        // Conversion errors are wrapped in InvalidFormatException with the cause kept.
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
        Object data = rec != null ? rec.getValue(column.getName()) : null;
        // A null value or a null record produces no element at all, so the caller receives null.
        if (data != null) {
            Element elem = document.createElementNS(nsUri, StringUtil.nvl(column.getXmlName(), column.getName()));
            elem.setPrefix(context.findNsPrefix(nsUri));
            SchemaType schemaType = SchemaType.getSchemaType(column.getType());
            // false is passed to serialize here, where the nillable strategy passes true.
            schemaType.serialize(elem, data, false);
            return elem;
        }
        return null;
    }

    @Override
    public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
        parentType.addElement(xmlName, typeName, false, 0, 1);
    }
}
