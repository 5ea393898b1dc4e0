/*
 * Declares the three operations every column mapping provides: reading a value from an XML element
 * into a record, building an output node from a record, and declaring the column in a schema type.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlOutputColumn;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface IXmlColumnStrategy {

    void parse(XmlColumn column, String nsUri, Element elem, StepDataRecord dataRecord) throws InvalidFormatException;

    /**
     * The implementations here return an Element or an Attr, or null when nothing should be
     * written.
     */
    Node create(XmlOutputColumn column, String nsUri, Document document, WriterContext context, StepDataRecord rec) throws ProcessingException, InvalidFormatException;

    void addSchemaType(XmlColumn column, String nsUri, XmlSchema schema, XmlSchemaType parentType);

}
