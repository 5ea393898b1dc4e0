/*
 * Handles a section that may occur at most once under its parent. parse checks the occurrence
 * count and the nil marker, then delegates columns and nested sections to the base class's
 * parseSection. create chooses one record and builds the element through createSection, which
 * drops the element when it has no content. addSchemaTypeChild declares the child with occurrence
 * 0..1.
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

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SingleOptionalStrategy extends XmlBaseSectionStrategy {

	public SingleOptionalStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(XmlInputSection section, String nsUri, Node parent,
			Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor)
			throws InvalidFormatException, ProcessingException {
		// Get data from XML
		Element[] elems = XmlDomUtil.getChildElementsByTagNameNS(parent, nsUri, section.getName());
		// Two or more matching elements are an error. Zero matches are valid, and the method then
		// returns without touching any record.
		if (elems.length > 1) {
			// The name is reported as {uri}name so that elements differing only by namespace can
			// be told apart.
			String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
			throw new InvalidFormatException("At most one element of name '" + elemName + "' may be present.");
		}
		if (elems.length == 1) {
			Element elem = elems[0];
			if (elem != null && SchemaType.isNull(elem)) {
				String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
				throw new InvalidFormatException("Element '" + elemName + "' is not nillable.");
			}

			// A section without a step id writes its columns into the record of the nearest
			// ancestor section that has one.
			if (section.getStepId() == null) {
				// Parse data into existing data record
				parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
			} else {
				// Parse data into new data record
				StepDataRecord dataRecord = createDataRecord(section);
				// The new record is registered under this section only while it is being parsed,
				// so that getActualDataRecord finds it for this section and its nested sections.
				// It is handed to the accessor only after all of its children are filled.
				actualStepData.put(section, dataRecord);
				parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
				actualStepData.remove(section);
				// Add result data record
				stepRecordAccessor.addDataRecord(dataRecord);
			}
		}
	}

	@Override
	public Object create(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record,
			WriterContext context) throws InvalidFormatException, ProcessingException {
		// A section with its own step id writes only the first record matching its parent
		// reference; any further records are ignored.
		if (section.getStepId() != null) {
			Iterator<StepDataRecord> iterator = createRecordIterator(section, context);
			record = iterator.hasNext() ? iterator.next() : null;
		}
		if (record == null) {
			return null;
		}
		// Passing false makes createSection remove the element and return null when no column or
		// child produced content, so the optional section is left out.
		Element child = createSection(section, nsUri, parent, record, context, false);
		return child != null ? child : null;
	}

	@Override
	public void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		parentType.addElement(childName, typeName, false, 0, 1);
	}
}
