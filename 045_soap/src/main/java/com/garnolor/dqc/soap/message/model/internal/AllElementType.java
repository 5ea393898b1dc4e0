/*
 * Builds the child metadata list for a schema all group. init casts the schema object to
 * XmlSchemaAll and flattens its items into one list. Each element becomes element metadata, each
 * choice becomes choice metadata, and any other nested group is walked recursively so that its
 * members join the same list in document order. The model, namespace and xsi:type flag given to
 * the constructor are passed on to every metadata object created. getChildren returns null until
 * init has run.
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

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;

public class AllElementType implements IMessageElementType {

    private final IMessageModelMetadata model;
    private final boolean useXsiType;
    private final String nsUri;
    private List<IMessageNodeMetadata> children;

    /**
     * Constructor.
     *
     * @param model Message model.
     * @param nsUri target namespace for local elements and attributes.
     */
    public AllElementType(IMessageModelMetadata model, String nsUri, boolean useXsiType) throws MessageSchemaException {
        this.model = model;
        this.nsUri = nsUri;
        this.useXsiType = useXsiType;
    }

    @Override
    public void init(XmlSchemaObject obj) throws MessageSchemaException {
        // A ClassCastException is thrown here if the object is not an XmlSchemaAll.
        XmlSchemaAll schemaAll = (XmlSchemaAll)obj;
        // The list is wrapped as unmodifiable, so callers of getChildren cannot change it.
        this.children = Collections.unmodifiableList(findChildren(schemaAll));
    }

    private List<IMessageNodeMetadata> findChildren(XmlSchemaGroupBase schemaGroup) throws MessageSchemaException {
        List<IMessageNodeMetadata> childList = new ArrayList<IMessageNodeMetadata>();
        // Items that match none of the branches below are skipped without any trace in the list.
        for (Iterator<?> it = schemaGroup.getItems().getIterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof XmlSchemaElement) {
                XmlSchemaElement schemaElem = (XmlSchemaElement)item;
                // skip special XSD schema element
                if (SchemaType.XSD_SCHEMA_EL.equals(schemaElem.getRefName())) {
                    // Elements whose ref name equals the special XSD schema element are left out
                    // of the child list.
                    continue;
                }
                childList.add(new MessageElementMetadataImpl(model, nsUri, schemaElem, useXsiType));
            } else if (item instanceof XmlSchemaChoice) {
                // XmlSchemaChoice is itself an XmlSchemaGroupBase, so this test must come before
                // the generic group branch, which would otherwise flatten the choice options into
                // plain children.
                childList.add(new MessageChoiceMetadataImpl(model, nsUri, (XmlSchemaChoice)item, useXsiType));
            } else if (item instanceof XmlSchemaGroupBase) {
                // check child element composers recursively (zero-to-many elements can be wrapped inside some compositor)
                childList.addAll(findChildren((XmlSchemaGroupBase)item));
            }
        }

        // For example, an all group holding elements a and b and a nested group holding c gives
        // the list [a, b, c].
        return childList;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IMessageNodeMetadata> getChildren() {
        return this.children;
    }
}
