/*
 * Builds the option list of an xs:choice from the schema once, at construction, and answers name
 * tests and occurrence bounds from it. Nested groups are flattened into that list. Each element
 * becomes element metadata that shares this choice's model, namespace URI and xsi:type flag.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.soap.message.model.IMessageChoiceMetadata;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;

public class MessageChoiceMetadataImpl implements IMessageChoiceMetadata {

	private final IMessageModelMetadata model;
	private final String nsUri;
	private final XmlSchemaChoice schemaChoice;
	private final boolean useXsiType;

	private final List<IMessageNodeMetadata> options;

	public MessageChoiceMetadataImpl(IMessageModelMetadata model, String nsUri, XmlSchemaChoice schemaChoice, boolean useXsiType) throws MessageSchemaException  {
		this.model = model;
		this.nsUri = nsUri;
		this.schemaChoice = schemaChoice;
		this.useXsiType = useXsiType;
		// Building the options in the constructor means schema problems surface here as
		// MessageSchemaException. Wrapping the list as unmodifiable keeps callers of getOptions
		// from changing it.
		this.options = Collections.unmodifiableList(findChildren(schemaChoice));
	}

	private List<IMessageNodeMetadata> findChildren(XmlSchemaGroupBase schemaGroup) throws MessageSchemaException {
		List<IMessageNodeMetadata> childList = new ArrayList<>();
		// Recursion flattens nested groups: a choice holding element a and a sequence of b and c
		// yields the options [a, b, c], so members of the nested sequence become separate options.
		for (Iterator<?> it = schemaGroup.getItems().getIterator(); it.hasNext(); ) {
			Object item = it.next();
			if (item instanceof XmlSchemaElement) {
				if (SchemaType.XSD_SCHEMA_EL.equals(((XmlSchemaElement)item).getRefName())) {
					continue; // special handling of the XSD schema reference (skipped from the model)
				}
				childList.add(new MessageElementMetadataImpl(model, nsUri, (XmlSchemaElement)item, useXsiType));
			} else if (item instanceof XmlSchemaGroupBase) {
				childList.addAll(findChildren((XmlSchemaGroupBase)item));
			}
		}
		return childList;
	}

	@Override
	public Collection<IMessageNodeMetadata> getOptions() {
		return options;
	}

	@Override
	public boolean testName(QName nodeName, boolean ignoreNamespace) {
		for (IMessageNodeMetadata option : options) {
			// True as soon as any option accepts the name; ignoreNamespace is passed to each
			// option unchanged.
			if (option.testName(nodeName, ignoreNamespace)) return true;
		}
		return false;
	}

	@Override
	public long getMinOccurs() {
		// Occurrence bounds come from the choice particle itself, not from its options.
		return schemaChoice.getMinOccurs();
	}

	@Override
	public long getMaxOccurs() {
		return schemaChoice.getMaxOccurs();
	}

}
