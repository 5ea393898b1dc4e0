/*
 * Handles a section that must occur exactly once under its parent, mirroring the optional strategy
 * with stricter checks. parse requires exactly one matching element that is not marked nil, then
 * fills either a new record or the nearest ancestor's record through parseSection. create must
 * find a record when the section has its own step id, and it keeps the element even when it is
 * empty. The schema child is declared with occurrence 1..1.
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

public class SingleRequiredStrategy extends XmlBaseSectionStrategy {

	public SingleRequiredStrategy(Sequence recordSeq) {
		super(recordSeq);
	}

	@Override
	public void parse(XmlInputSection section, String nsUri, Node parent,
			Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor)
			throws InvalidFormatException, ProcessingException {
		// Get data from XML
		Element[] elems = XmlDomUtil.getChildElementsByTagNameNS(parent, nsUri, section.getName());
		// Both zero and several matches fail with the same message.
		if (elems.length != 1) {
			String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
			throw new InvalidFormatException("Exactly one element of name '" + elemName + "' is required.");
		}
		Element elem = elems[0];
		if (elem != null && SchemaType.isNull(elem)) {
			String elemName = (nsUri != null ? "{" + nsUri + "}" : "") + section.getName();
			throw new InvalidFormatException("Element '" + elemName + "' is not nillable.");
		}

		// Without a step id, values go into the nearest ancestor section's record found through
		// the shared map.
		if (section.getStepId() == null) {
			// Parse data into existing data record
			parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
		} else {
			// Parse data into new data record
			StepDataRecord dataRecord = createDataRecord(section);
			// The put, parse, remove order limits this record's visibility to the nested parse.
			// The record is added to the accessor only once it is complete.
			actualStepData.put(section, dataRecord);
			parseSection(section, nsUri, elem, actualStepData, stepRecordAccessor);
			actualStepData.remove(section);
			// Add result data record
			stepRecordAccessor.addDataRecord(dataRecord);
		}
	}

	@Override
	public Object create(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record,
			WriterContext context) throws InvalidFormatException, ProcessingException {
		// Only the first record that matches the parent reference is used. Having no matching
		// record at all is an error for a required section.
		if (section.getStepId() != null) {
			Iterator<StepDataRecord> iterator = createRecordIterator(section, context);
			record = iterator.hasNext() ? iterator.next() : null;
			if (record == null) {
				throw new InvalidFormatException(
						"There are no data for required section '" + section.getName() + "'");
			}
		}
		// Passing true keeps the element even with no content. When the section has no step id,
		// the record passed in is used as is, even if it is null, so each column applies its own
		// null handling.
		Element child = createSection(section, nsUri, parent, record, context, true);
		if (child == null) {
			throw new InvalidFormatException("There are no data for required section '" + section.getName() + "'");
		}
		return child;
	}

	@Override
	public void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName) {
		// Minimum and maximum occurrence are both 1, which matches the check in parse.
		parentType.addElement(childName, typeName, false, 1, 1);
	}
}
