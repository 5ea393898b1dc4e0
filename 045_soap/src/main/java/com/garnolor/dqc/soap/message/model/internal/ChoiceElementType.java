/*
 * Models a type whose content is a single schema choice. init wraps the whole XmlSchemaChoice in
 * one choice metadata object and exposes it as the only child, so the options stay grouped and are
 * not flattened into the parent. getChildren returns null until init has been called.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaObject;

public class ChoiceElementType implements IMessageElementType {

    private final IMessageModelMetadata model;
    private final boolean useXsiType;
    private final String nsUri;

    private MessageChoiceMetadataImpl choiceMeta;
    private List<IMessageNodeMetadata> children;

    /**
     * Constructor.
     *
     * @param model Message model.
     * @param nsUri target namespace for local elements and attributes.
     */
    public ChoiceElementType(IMessageModelMetadata model, String nsUri, boolean useXsiType) throws MessageSchemaException {
        this.model = model;
        this.nsUri = nsUri;
        this.useXsiType = useXsiType;
    }

    @Override
    public void init(XmlSchemaObject obj) throws MessageSchemaException {
        // A ClassCastException is thrown if init receives anything other than an XmlSchemaChoice.
        XmlSchemaChoice schemaChoice = (XmlSchemaChoice)obj;
        this.choiceMeta = new MessageChoiceMetadataImpl(model, nsUri, schemaChoice, useXsiType);
        // The result is a one-item list. Arrays.asList is fixed-size, and the unmodifiable wrapper
        // also blocks set.
        this.children = Collections.<IMessageNodeMetadata>unmodifiableList(Arrays.<IMessageNodeMetadata>asList(choiceMeta));
    }
    
    /** {@inheritDoc} */
    @Override
    public Collection<IMessageNodeMetadata> getChildren() {
        return this.children;
    }
}
