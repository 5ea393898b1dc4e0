/*
 * Maps a column to an attribute that may be absent. Parsing leaves the record untouched when the
 * attribute is missing, and writing returns null when the value is null. The schema declares the
 * attribute with the flag false, where RequiredAttributeColumnStrategy passes true. Values are
 * converted to and from strings through the SchemaType of the column's data type.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlOutputColumn;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OptionalAttributeColumnStrategy extends BaseXmlColumnStrategy {

    @Override
    public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord) throws InvalidFormatException {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        try {
            // The attribute is looked up by plain name with getAttributeNode, and nsUri is not
            // consulted.
            Attr attr = elem.getAttributeNode(xmlName);
            // When the attribute is absent, no value is set, so the record keeps whatever it
            // already held for this column.
            if (attr != null) {
                SchemaType schemaType = SchemaType.getSchemaType(column.getType());
                Object data = schemaType.createInstance(attr.getValue());
                dataRecord.setValue(column.getName(), data);
            }
        } catch (Exception e) {
            throw new InvalidFormatException("Cannot read '" + xmlName + "' attribute ", e);
        }
    }

    @Override
    public Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context, StepDataRecord rec) throws ProcessingException, InvalidFormatException {
        Object data = rec != null ? rec.getValue(column.getName()) : null;
        // Null data, including a null record, means the attribute is omitted and the caller
        // receives null.
        if (data != null) {
            SchemaType schemaType = SchemaType.getSchemaType(column.getType());
            // createAttribute makes an attribute without a namespace, which matches the
            // un-namespaced lookup in parse.
            Attr attr = document.createAttribute(StringUtil.nvl(column.getXmlName(), column.getName()));
            attr.setValue(schemaType.serializeToString(data));
            return attr;
        } else {
            return null;
        }
    }

    @Override
    public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
        parentType.addAttribute(xmlName, typeName, false);
    }
}
