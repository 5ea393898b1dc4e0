package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.online.cfg.xml.XmlColumn;
import com.garnolor.dqc.online.cfg.xml.XmlInputSection;
import com.garnolor.dqc.online.cfg.xml.XmlOutputColumn;
import com.garnolor.dqc.online.cfg.xml.XmlOutputSection;
import com.garnolor.dqc.online.cfg.xml.XmlReferencedColumn;
import com.garnolor.dqc.online.cfg.xml.XmlSection;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.wsdl.XmlSchema;
import com.garnolor.dqc.online.wsdl.XmlSchemaType;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base section strategy implementation. Contains common methods used in all section strategies.
 */
public abstract class XmlBaseSectionStrategy implements IXmlSectionStrategy {
	/** Sequence for new generated record ids */
	private final Sequence recordSeq;

	public XmlBaseSectionStrategy(Sequence recordSeq) {
		this.recordSeq = recordSeq;
	}

	/**
	 * Creates new data record for passed section.
	 *
	 * @param section
	 *            section
	 * @return new data record
	 */
	protected StepDataRecord createDataRecord(XmlInputSection section) {
		// The step id ties the record to its step; the id column, if set, gets the next value from
		// the shared sequence.
		StepDataRecord dataRecord = new StepDataRecord();
		// Set step id
		dataRecord.setStepId(section.getStepId());
		// Set id of new data record
		String idColumn = StringUtil.trimToNull(section.getIdColumn());
		if (idColumn != null) {
			dataRecord.setValue(idColumn, recordSeq.getNextId());
		}
		return dataRecord;
	}

	/**
	 * Parse current section.
	 *
	 * @param section
	 *            xml section
	 * @param element
	 *            parent DOM node from which parsed data are extracted
	 * @param actualStepData
	 *            Map of current step data records and associated api elements
	 * @param stepRecordAccessor
	 *            step record accessor
	 * @throws InvalidFormatException
	 *             when any error appears during parsing of data from XML
	 * @throws ProcessingException
	 *             when any error appears during parsing of data from XML
	 */
	protected void parseSection(XmlInputSection section, String nsUri, Element element,
			Map<XmlSection, StepDataRecord> actualStepData, StepRecordAccessor stepRecordAccessor)
			throws InvalidFormatException, ProcessingException {

		StepDataRecord dataRecord = getActualDataRecord(actualStepData, section);
		if (dataRecord != null) {
			// Inject values from columns
			XmlColumn[] columns = section.getColumns();
			if (columns != null) {
				for (XmlColumn column : columns) {
					IXmlColumnStrategy strategy = XmlDataStrategies.getColumnStrategy(column.getStrategy());
					strategy.parse(column, nsUri, element, dataRecord);
				}
			}
			// Reference values from previous processed data records
			XmlReferencedColumn[] references = section.getReferences();
			if (references != null) {
				for (XmlReferencedColumn reference : references) {
					String colName = reference.getName();

					// The referenced value comes from the active record of the ancestor section
					// with the given step id; that record must already be registered in the map.
					XmlInputSection refSection = section.findParentSection(reference.getReferencedStepId());
					StepDataRecord refRecord = getActualDataRecord(actualStepData, refSection);
					Object colValue = refRecord.getValue(reference.getReferencedColumn());
					dataRecord.setValue(colName, colValue);
				}
			}
		}

		// Child sections are parsed even when no active record exists, with the same element as
		// their parent node.
		XmlInputSection[] sections = section.getSections();
		if (sections != null) {
			for (XmlInputSection s : sections) {
				IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(s.getStrategy());
				strategy.parse(s, nsUri, element, actualStepData, stepRecordAccessor);
			}
		}
	}

	/**
	 * Create new section from strategies and passed data.
	 *
	 * @param section
	 *            output section
	 * @param parent
	 *            parent DOM node into which created data are put
	 * @param record
	 *            data record from which information are extracted to output
	 * @param context
	 *            writer context
	 * @param allowEmptyElement
	 *            if true then empty section (without any content) is allowed. If false then method
	 *            returns null for empty section.
	 * @return section as DOM element
	 * @throws InvalidFormatException
	 *             when some error appeared during creation of XML data
	 * @throws ProcessingException
	 *             when some error appeared during creation of XML data
	 */
	protected Element createSection(XmlOutputSection section, String nsUri, Node parent, StepDataRecord record,
			WriterContext context, boolean allowEmptyElement) throws InvalidFormatException, ProcessingException {
		boolean hasContent = false;
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		String nsPrefix = context.findNsPrefix(nsUri);
		// Create section element (and append it to parent)
		Element element = document.createElementNS(nsUri, section.getName());
		element.setPrefix(nsPrefix);
		parent.appendChild(element);

		// Create columns
		XmlOutputColumn[] columns = section.getColumns();
		if (columns != null) {
			for (XmlOutputColumn column : columns) {
				IXmlColumnStrategy strategy = XmlDataStrategies.getColumnStrategy(column.getStrategy());
				Node child = strategy.create(column, nsUri, document, context, record);
				if (child != null) {
					hasContent = true;
					// Attribute nodes go on the element's attribute map; any other node is
					// appended as a child.
					if (child instanceof Attr) {
						element.setAttributeNode((Attr) child);
					} else {
						element.appendChild(child);
					}
				}
			}
		}

		// Create child sections (and append them to current section)
		XmlOutputSection[] sections = section.getSections();
		if (sections != null) {
			for (XmlOutputSection s : sections) {
				IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(s.getStrategy());
				Object child = strategy.create(s, nsUri, element, record, context);
				if (child != null) {
					hasContent = true;
					// Repeating child strategies may return a list of elements; each one is
					// appended in order.
					if (child instanceof List) {
						@SuppressWarnings({ "unchecked" })
						List<Element> elems = (List<Element>) child;
						for (Element e : elems) {
							element.appendChild(e);
						}
					} else if (child instanceof Element) {
						element.appendChild((Element) child);
					}
				}
			}
		}

		// Content counts only when a column or child section produced a non-null node.
		if (!hasContent && !allowEmptyElement) {
			parent.removeChild(element);
			return null;
		}
		return element;
	}

	/**
	 * Create iterator over data records for sections that has some child data records (or has no parent record).
	 *
	 * @param section
	 *            section whose data records are returned within iterator
	 * @param context
	 *            writer context
	 * @return iterator over data records
	 * @throws ProcessingException
	 *             when some error appears
	 */
	protected Iterator<StepDataRecord> createRecordIterator(XmlOutputSection section, WriterContext context)
			throws ProcessingException {
		StepRecordAccessor stepRecordAccessor = context.getStepRecordAccessor();
		// Filter all records that has corresponding parent record
		Map<String, Object> filter = new HashMap<>();
		String refColumn = section.getParentReference();
		if (refColumn != null) {
			XmlOutputSection refSection = section.findReferencedParentSection();
			// The filter matches records whose reference column equals the id of the parent
			// section's current record.
			Object refValue = stepRecordAccessor.getColumnValue(refSection, refSection.getIdColumn());
			filter.put(refColumn, refValue);
		}
		return stepRecordAccessor.createRecordIterator(section, filter);
	}

	@Override
	public void addSchemaType(XmlSection section, String nsUri, XmlSchema schema, XmlSchemaType parentType) {
		// A top-level section becomes a global schema element; a nested one becomes a child of the
		// parent type through the subclass's occurrence rule.
		if (parentType == null) {
			XmlSchemaType complexType = createSchemaType(section, nsUri, schema, true);
			// register schema type
			QName typeName = schema.registerSchemaType(complexType);

			// register element for this schema type
			schema.registerSchemaElement(section.getName(), typeName);
		} else {
			XmlSchemaType complexType = createSchemaType(section, nsUri, schema, false);
			// register schema type
			QName typeName = schema.registerSchemaType(complexType);

			addSchemaTypeChild(parentType, section.getName(), typeName);
		}
	}

	/**
	 * Register child element of passed parent element for schema info.
	 *
	 * @param parentType
	 *            schema parent element of passed element
	 * @param childName
	 *            element name
	 * @param typeName
	 *            schema type element (containing information about child element)
	 */
	protected abstract void addSchemaTypeChild(XmlSchemaType parentType, String childName, QName typeName);

	private XmlSchemaType createSchemaType(XmlSection section, String nsUri, XmlSchema schema, boolean unique) {
		boolean customized = section.getSchemaTypeName() != null;
		// Without a custom name the type is the section name plus "Type", capitalized, so "order"
		// gives "OrderType".
		String typeName = customized ? section.getSchemaTypeName() : section.getName() + "Type"; // FIXME how to name type to be unique?
		// create schema type
		XmlSchemaType complexType = new XmlSchemaType(new QName(nsUri, StringUtil.capitalize(typeName)), customized);

		// create schema type for columns
		XmlColumn[] columns = section.getColumns();
		if (columns != null) {
			for (XmlColumn c : columns) {
				IXmlColumnStrategy strategy = XmlDataStrategies.getColumnStrategy(c.getStrategy());
				strategy.addSchemaType(c, nsUri, schema, complexType);
			}
		}

		// create schema type for child sections
		XmlSection[] sections = null;

		if (section instanceof XmlInputSection) {
			sections = ((XmlInputSection) section).getSections();
		} else if (section instanceof XmlOutputSection) {
			sections = ((XmlOutputSection) section).getSections();
		}
		if (sections != null) {
			for (XmlSection s : sections) {
				IXmlSectionStrategy strategy = XmlDataStrategies.getSectionStrategy(s.getStrategy());
				strategy.addSchemaType(s, nsUri, schema, complexType);
			}
		}

		return complexType;
	}

	/**
	 * Try to find current active data record.
	 *
	 * @param actualStepData
	 *            Map of current step data records and associated api elements
	 * @param section
	 *            current section
	 * @return current active data record
	 */
	private StepDataRecord getActualDataRecord(Map<XmlSection, StepDataRecord> actualStepData,
			XmlSection section) {
		// Walks up from the given section to the nearest ancestor that has a registered record;
		// returns null when none of them does.
		while (section != null) {
			StepDataRecord dataRecord = actualStepData.get(section);
			if (dataRecord != null) {
				return dataRecord;
			}
			section = section.doGetParent();
		}
		return null;
	}
}
