/*
 * Declares how a configured section is read from child nodes into step records, written as DOM
 * content and added to a schema type. Each strategy decides how many occurrences of the section
 * element it accepts.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.online.cfg.xml.XmlInputSection;
import com.garnolor.dqc.online.cfg.xml.XmlOutputSection;
import com.garnolor.dqc.online.cfg.xml.XmlSection;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.Map;

import org.w3c.dom.Node;

public interface IXmlSectionStrategy {

    /**
     * In the multiple-section strategies, actualStepData holds the record being filled for a
     * section, and finished records go to stepRecordAccessor.
     */
    void parse(XmlInputSection section, String nsUri, Node parent, Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException;

    /**
     * The multiple-section strategies return either null or a List of Elements.
     */
    Object create(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record, WriterContext context) throws InvalidFormatException, ProcessingException;

    void addSchemaType(XmlSection section, String nsUri, XmlSchema schema, XmlSchemaType parentType);
}
