/*
 * Maps a section that must occur at least once and may repeat. Parsing and writing use the same
 * per-element and per-record loops as MultipleOptionalStrategy, but missing data raises
 * InvalidFormatException instead of yielding nothing. Record creation, nested parsing, record
 * iteration and element building come from XmlBaseSectionStrategy.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.xml.XmlInputSection;
import com.garnolor.dqc.online.cfg.xml.XmlOutputSection;
import com.garnolor.dqc.online.cfg.xml.XmlSection;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MultipleRequiredStrategy extends XmlBaseSectionStrategy {

    public MultipleRequiredStrategy(Sequence recordSeq) {
        super(recordSeq);
    }

    @Override
    public void parse(XmlInputSection section, String nsUri, Node parent, Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
        Element[] elems = XmlDomUtil.getChildElementsByTagNameNS(parent, nsUri, section.getName());
        // The count is checked before any record is created, so an absent section produces no
        // records at all.
        if (elems.length == 0) {
            String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
            throw new InvalidFormatException("Element '" + elemName + "' is required.");
        }
        for (Element elem : elems) {
            // Nil occurrences are rejected, the same as in the optional variant.
            if (SchemaType.isNull(elem)) {
                String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
                throw new InvalidFormatException("Element '" + elemName + "' is not nillable.");
            }
            StepDataRecord dataRecord = createDataRecord(section);
            // The record is present under this section in actualStepData only during parseSection,
            // and it reaches the accessor only after a successful parse.
            actualStepData.put(section, dataRecord);
            parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
            actualStepData.remove(section);
            stepRecordAccessor.addDataRecord(dataRecord);
        }
    }

    @Override
    public Object create(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record, WriterContext context) throws InvalidFormatException, ProcessingException {
        // The stepId check runs before any iteration, so a section without one fails even when
        // data exist.
        if (section.getStepId() == null) {
            throw new InvalidFormatException("Multiple section must define stepId");
        }
        Iterator<StepDataRecord> iterator = createRecordIterator(section, context);
        // An empty record stream is an error here, where the optional variant returns null.
        if (!iterator.hasNext()) {
            throw new InvalidFormatException("There are no data for required section '" + section.getName() + "'");
        }
        List<Element> values = new ArrayList<Element>();
        while (iterator.hasNext()) {
            StepDataRecord rec = iterator.next();
            Element child = createSection(section, nsUri, parent, rec, context, false);
            // A single empty record fails the whole section. With three records where the second
            // yields null, the call throws and no partial list is returned.
            if (child == null) {
                throw new InvalidFormatException("There are no data for required section '" + section.getName() + "'");
            }
            values.add(child);
        }
        if (values.isEmpty()) {
            throw new InvalidFormatException("Struct is defined as required, but there are no data");
        }
        return values;
    }

    @Override
    public void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
        // A minimum occurrence of 1 is the schema counterpart of the presence checks in parse and
        // create.
        parentType.addElement(childName, typeName, false, 1, -1);
    }
}
