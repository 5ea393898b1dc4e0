/*
 * Content type for a complex type whose particle is a sequence: init walks the sequence once and
 * keeps its flattened child nodes as an unmodifiable list. Elements become element metadata, each
 * nested choice stays as one choice node, and other nested groups are merged in place. children
 * stays null until init has run.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaSequence;

public class SequenceElementType implements IMessageElementType {

	private final IMessageModelMetadata model;
	private final String nsUri;
	private final boolean useXsiType;
	private List<IMessageNodeMetadata> children;

	public SequenceElementType(IMessageModelMetadata model,
			String nsUri, boolean useXsiType) throws MessageSchemaException {
		
		this.model = model;
		this.nsUri = nsUri;
		this.useXsiType = useXsiType;
	}

	@Override
	public void init(XmlSchemaObject obj) throws MessageSchemaException {
		// The cast relies on init receiving the sequence particle itself, as createType passes it.
		XmlSchemaSequence schemaSequence = (XmlSchemaSequence)obj;
		children = Collections.unmodifiableList(findChildren(schemaSequence));
	}

	private List<IMessageNodeMetadata> findChildren(XmlSchemaGroupBase schemaGroup) throws MessageSchemaException {
		List<IMessageNodeMetadata> childList = new ArrayList<IMessageNodeMetadata>();
		
		for(Iterator<?> it = schemaGroup.getItems().getIterator(); it.hasNext(); ) {
			Object item = it.next();
			
			if(item instanceof XmlSchemaElement) {
				
				// An element that references the XML Schema schema element is left out of the
				// children.
				if(SchemaType.XSD_SCHEMA_EL.equals(((XmlSchemaElement)item).getRefName())) {
					continue; //skip xsd:schema element
				}
				
				childList.add(new MessageElementMetadataImpl(model, nsUri, (XmlSchemaElement)item, useXsiType));
			}
			else if(item instanceof XmlSchemaChoice) {
				childList.add(new MessageChoiceMetadataImpl(model, nsUri, (XmlSchemaChoice)item, useXsiType));
			}
			else if(item instanceof XmlSchemaGroupBase) {
				// A nested sequence such as (a, (b, c)) contributes b and c in place, giving
				// children a, b, c.
				childList.addAll(findChildren((XmlSchemaGroupBase)item));
			}
		}
		
		return childList;
	}

	@Override
	public Collection<IMessageNodeMetadata> getChildren() {
		return children;
	}
}
