/*
 * Maps a section that may occur any number of times, including zero. Parsing turns each matching
 * child element into its own step record, and writing turns each record from the WriterContext
 * into one element. Record creation, nested parsing, record iteration and element building come
 * from XmlBaseSectionStrategy, which also receives the Sequence given to the constructor.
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

public class MultipleOptionalStrategy extends XmlBaseSectionStrategy {

    public MultipleOptionalStrategy(Sequence recordSeq) {
        super(recordSeq);
    }

    @Override
    public void parse(XmlInputSection section, String nsUri, Node parent, Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
        // No matching children means no records and no error, which is what makes the section
        // optional.
        Element[] elems = XmlDomUtil.getChildElementsByTagNameNS(parent, nsUri, section.getName());
        for (Element elem : elems) {
            // Occurrences may be absent but not nil, and a nil element stops the whole parse at
            // that point.
            if (SchemaType.isNull(elem)) {
                // With nsUri "urn:a" and name "item", the message shows {urn:a}item; with no
                // namespace it shows just item.
                String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
                throw new InvalidFormatException("Element '" + elemName + "' is not nillable.");
            }
            StepDataRecord dataRecord = createDataRecord(section);
            // The record sits in actualStepData only while its element is parsed. It reaches the
            // accessor only after parseSection returns, so the record of a failing element is
            // never added.
            actualStepData.put(section, dataRecord);
            parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
            actualStepData.remove(section);
            stepRecordAccessor.addDataRecord(dataRecord);
        }
    }

    @Override
    public Object create(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record, WriterContext context) throws InvalidFormatException, ProcessingException {
        if (section.getStepId() == null) {
            throw new InvalidFormatException("Multiple section must define stepId");
        }
        Iterator<StepDataRecord> iterator = createRecordIterator(section, context);
        if (!iterator.hasNext()) {
            return null;
        }
        List<Element> values = new ArrayList<Element>();
        while (iterator.hasNext()) {
            StepDataRecord rec = iterator.next();
            // A record whose createSection result is null is skipped instead of failing the
            // section.
            Element child = createSection(section, nsUri, parent, rec, context, false);
            if (child != null) {
                values.add(child);
            }
        }
        // Returns null instead of an empty list when no record produced an element.
        return values.isEmpty() ? null : values;
    }

    @Override
    public void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
        // The minimum occurrence here is 0, while MultipleRequiredStrategy passes 1 with the same
        // other arguments.
        parentType.addElement(childName, typeName, false, 0, -1);
    }
}
