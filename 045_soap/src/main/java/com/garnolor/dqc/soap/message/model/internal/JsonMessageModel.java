/*
 * A message model for JSON bindings that keeps its content in a tree of message elements rooted at
 * the metadata root. Creating content and validation are both delegated to the root element, while
 * loading or saving as XML is rejected with UnsupportedOperationException. saveToString turns the
 * tree into nested maps, lists and strings through a recursive walk, then hands that structure to
 * JsonBridge to produce the text.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.soap.message.model.IMessageAttribute;
import com.garnolor.dqc.soap.message.model.IMessageAttributeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageChoiceMetadata;
import com.garnolor.dqc.soap.message.model.IMessageContentProvider;
import com.garnolor.dqc.soap.message.model.IMessageElement;
import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageModel;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNode;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;
import com.garnolor.dqc.soap.message.model.IProviderContext;
import com.garnolor.dqc.soap.message.model.MessageModelException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class JsonMessageModel implements IMessageModel {

    private final IMessageModelMetadata metadata;
    private final IMessageTransport messageTransport;

    private IMessageElement rootElem;

    public JsonMessageModel(IMessageModelMetadata metadata, IMessageTransport transport) {
        this.metadata = metadata;
        this.messageTransport = transport;
        // The root element is built at construction time from the metadata root, so getRoot
        // returns the same instance for the life of the model.
        this.rootElem = new MessageElementImpl(metadata.getRoot());
    }

    /** {@inheritDoc} */
    @Override
    public IMessageTransport getMessageTransport() {
        return messageTransport;
    }

    /** {@inheritDoc} */
    @Override
    public IMessageModelMetadata getMetadata() {
        return metadata;
    }

    /** {@inheritDoc} */
    @Override
    public IMessageElement getRoot() {
        return rootElem;    
    }
    
    /** {@inheritDoc} */
    @Override
    public void createRequiredContent(IMessageContentProvider provider, IProviderContext context) {
        // The root is a single element, so it gets an item count of 1.
        rootElem.createRequiredContent(provider, context, 1);
    }

    /** {@inheritDoc} */
    @Override
    public void loadFromXml(Element elem) throws MessageModelException {
        // load from XML is not usual for JSON
        throw new UnsupportedOperationException("loadFromXml() is not supported for JSON");
    }

    /** {@inheritDoc} */
    @Override
    public Element saveToXml(IProviderContext context) {
        throw new UnsupportedOperationException("saveToXml() is not supported for JSON");
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValid() {
        return rootElem.isValid();
    }
    
    /** {@inheritDoc} */
    @Override
    public void loadFromString(String content) throws MessageModelException {
        // TODO: load from JSON string
    }

    /** {@inheritDoc} */
    @Override
    public String saveToString(IProviderContext context) throws IOException {
        StringWriter sw = new StringWriter();
        
        // Only a Map or List result is written. A root with simple content yields a String, so in
        // that case the buffer stays empty.
        Object data = getJsonObject(rootElem, context);
        if (data instanceof List) {
            JsonBridge.write(data, sw, true);
        } else if (data instanceof Map) {
            JsonBridge.write(data, sw, true);
        }
        return sw.getBuffer().toString();
    }

    /**
     * Converts an element recursively. Simple content becomes its string value, which may be null.
     * Otherwise the element becomes a HashMap keyed by the local names of its attributes and child
     * elements, so namespaces are dropped, equal local names overwrite one another, and key order
     * is not kept.
     */
    private Object getJsonObject(IMessageElement elem, IProviderContext context) {
        if (elem.hasSimpleContent()) {
            return elem.getValue();
        }
        
        Map<String,Object> data = new HashMap<String, Object>();
        // add all attributes to the map first
        IMessageElementMetadata meta = elem.getMetadata();

        for (IMessageAttributeMetadata attrMeta : meta.getAttributes()) {
            // Every attribute declared in the metadata must be present on the element, because the
            // result is used without a null check.
            IMessageAttribute attr = elem.getAttribute(attrMeta.getName());
            String name = attr.getName().getLocalPart();
            String value = attr.getValue();
            data.put(name, value);
        }
        
        // Children are visited in metadata order, not instance order, so the instance children are
        // grouped by the metadata they match.
        for (IMessageNodeMetadata childMeta : meta.getChildren()) {
            if (childMeta instanceof IMessageElementMetadata) {
                String name = ((IMessageElementMetadata)childMeta).getName().getLocalPart();
                // Repeatable children (maxOccurs above 1) always become a JSON array. For example,
                // maxOccurs 5 with two matching children gives a two-value list, and no matching
                // children gives an empty list.
                if (childMeta.getMaxOccurs() > 1) {
                    List<Object> list = new ArrayList<Object>();
                    for (IMessageNode child : elem.getChildren(childMeta)) {
                        // A child found under element metadata is assumed to be an
                        // IMessageElement, so the cast fails with ClassCastException otherwise.
                        Object value = getJsonObject((IMessageElement)child, context);
                        list.add(value);
                    }
                    data.put(name, list);
                } else {
                    Collection<IMessageNode> children = elem.getChildren(childMeta);
                    if (!children.isEmpty()) {
                        // For a single-valued child, only the first matching instance is
                        // converted, and any others are ignored.
                        IMessageNode child = children.iterator().next();
                        Object value = getJsonObject((IMessageElement)child, context);
                        data.put(name, value);
                    } else if (childMeta.getMinOccurs() > 0) {
                        data.put(name, null);
                    }
                }
            } else if (childMeta instanceof IMessageChoiceMetadata) {
                // TODO: process choice
                throw new IllegalArgumentException("JSON does not support choices");
            } else {
                // Any other kind of metadata throws IllegalArgumentException, which aborts the
                // whole save.
                throw new IllegalArgumentException("Message node '" + childMeta.getClass().getName() + 
                                                               "' not supported for JSON");
            }
        }
        return data;
    }
    
}
