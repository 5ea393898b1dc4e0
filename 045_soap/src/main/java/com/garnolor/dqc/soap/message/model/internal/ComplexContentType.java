/*
 * Builds the child list of a type derived by complex content extension. The base type's children
 * come first, followed by the children of the extension's own particle. init picks the all, choice
 * or sequence element type that matches the particle, initialises it, and concatenates the two
 * lists. The base type is read during init, so it must already be initialised.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;

public class ComplexContentType implements IMessageElementType {

    private final IMessageModelMetadata model;
    private final IMessageElementType baseType;
    private final boolean useXsiType;
    private final String nsUri;

    private List<IMessageNodeMetadata> children;

    /**
     * Constructor.
     *
     * @param model Message model.
     * @param baseType base element type (already initialized).
     * @param nsUri target namespace for local elements and attributes.
     */
    public ComplexContentType(IMessageModelMetadata model, IMessageElementType baseType, String nsUri, boolean useXsiType) {
        this.model = model;
        this.baseType = baseType;
        this.nsUri = nsUri;
        this.useXsiType = useXsiType;
    }

    @Override
    public void init(XmlSchemaObject obj) throws MessageSchemaException {
        // Any other object, such as a restriction, leaves children null.
        if (obj instanceof XmlSchemaComplexContentExtension) {
            XmlSchemaComplexContentExtension cce = (XmlSchemaComplexContentExtension)obj;
            IMessageElementType type = null;
            // A particle of any other kind, or a null particle, leaves type null, so only the base
            // children are kept.
            XmlSchemaParticle particle = cce.getParticle();
            if (particle instanceof XmlSchemaAll) {
                type = new AllElementType(model, nsUri, useXsiType);
            } else if (particle instanceof XmlSchemaChoice) {
                type = new ChoiceElementType(model, nsUri, useXsiType);
            } else if (particle instanceof XmlSchemaSequence) {
                type = new SequenceElementType(model, nsUri, useXsiType);
            }
            if (type != null) {
                type.init(particle);
            }
            // merge base type and this type
            this.children = new ArrayList<IMessageNodeMetadata>();
            // Base children go before the extension's children. For example, a base with [id]
            // extended by a sequence [name, age] gives [id, name, age]. baseType.getChildren must
            // not return null here, or addAll throws a NullPointerException.
            children.addAll(baseType.getChildren());
            if (type != null) {
                children.addAll(type.getChildren());
            }
            // The finished list is rewrapped as unmodifiable before it is exposed.
            this.children = Collections.<IMessageNodeMetadata>unmodifiableList(this.children);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Collection<IMessageNodeMetadata> getChildren() {
        return this.children;
    }
}
