/*
 * Maps a column to an attribute that must be present on input and is always written on output.
 * When the record has no value, the column's null handling chooses between the type default from
 * BaseXmlColumnStrategy, an empty string, and an error. Values are converted to and from attribute
 * text through the SchemaType of the column's data type.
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

public class RequiredAttributeColumnStrategy extends BaseXmlColumnStrategy {

    @Override
    public void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord) throws InvalidFormatException {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        // The lookup is by plain name, as in OptionalAttributeColumnStrategy. A missing attribute
        // fails before any conversion is attempted.
        Attr attr = elem.getAttributeNode(xmlName);
        if (attr == null) {
            throw new InvalidFormatException("Cannot read required '" + xmlName + "' attribute");
        }
        // Conversion failures are wrapped with the original exception as cause.
        try {
            SchemaType schemaType = SchemaType.getSchemaType(column.getType());
            Object data = schemaType.createInstance(attr.getValue());
            dataRecord.setValue(column.getName(), data);
        } catch (Exception e) {
            throw new InvalidFormatException("Cannot read '" + xmlName + "' attribute ", e);
        }
    }

    @Override
    public Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context, StepDataRecord rec) throws ProcessingException, InvalidFormatException {
        String attrName = StringUtil.nvl(column.getXmlName(), column.getName());
        // The attribute is created before the value is examined, so every path that does not throw
        // returns it.
        Attr attr = document.createAttribute(attrName);
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        Object data = rec != null ? rec.getValue(column.getName()) : null;
        if (data != null) {
            attr.setValue(schemaType.serializeToString(data));
        } else {
            switch (column.getNullHandling()) {
                case DEFAULT:
                    // For example, a null INTEGER column gets 0 from getDefaultValue and is
                    // written as that value's serialized string. An unsupported type makes
                    // getDefaultValue throw IllegalArgumentException, which is not caught here.
                    data = getDefaultValue(column.getType());
                    attr.setValue(schemaType.serializeToString(data));
                    break;
                case EMPTY_STRING:
                    // The attribute is still written, but with an empty value.
                    attr.setValue("");
                    break;
                // ERROR raises InvalidFormatException, while any other constant falls to default
                // and raises ProcessingException.
                case ERROR:
                    throw new InvalidFormatException("Output attribute '" + attrName + "' is required and cannot be null.");
                default:
                    throw new ProcessingException("Unsupported null handling strategy '" + column.getNullHandling() + "'");
            }
        }
        return attr;
    }

    @Override
    public void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
        String xmlName = StringUtil.nvl(column.getXmlName(), column.getName());
        SchemaType schemaType = SchemaType.getSchemaType(column.getType());
        QName typeName = new QName(schemaType.getNamespace(), schemaType.getName());
        // The flag true here, against false in OptionalAttributeColumnStrategy, is the only schema
        // difference between the two.
        parentType.addAttribute(xmlName, typeName, true);
    }
}
