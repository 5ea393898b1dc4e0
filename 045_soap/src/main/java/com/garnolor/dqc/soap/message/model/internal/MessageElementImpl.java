/*
 * Holds one XML element of a SOAP message tree, shaped by its element metadata: one list of child
 * nodes per child metadata entry, attributes keyed by qualified name, and a text value when the
 * content is simple. The tree is filled either by createRequiredContent, which walks the metadata
 * recursively and asks a content provider for values, or by loadFromXml, which parses a DOM
 * element and tries candidate child metadata until one loads. saveToXml writes the tree back into
 * a DOM, adding xsi:type and SOAP array type attributes where the metadata asks for them.
 * Placeholder children and values are written between "comment" and "endcomment" processing
 * instructions.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.soap.Constants;
import com.garnolor.dqc.soap.message.model.CreateStrategy;
import com.garnolor.dqc.soap.message.model.IMessageAttribute;
import com.garnolor.dqc.soap.message.model.IMessageAttributeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageChoiceMetadata;
import com.garnolor.dqc.soap.message.model.IMessageContentProvider;
import com.garnolor.dqc.soap.message.model.IMessageElement;
import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNode;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.IProviderContext;
import com.garnolor.dqc.soap.message.model.MessageModelException;

import java.util.ArrayList;
import java.util.Collection;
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
 * Implementation of IMessageElement.
 */
public class MessageElementImpl implements IMessageElement {

	private final IMessageElementMetadata metadata;
	/**
	 * When true, saveToXml writes no xsi:type for this element, and the flag is passed to the
	 * metadata child lookup in loadElements; each child created here gets rpcParam set to this
	 * value.
	 */
	private final boolean rpcRootElement;
	/**
	 * When true, saveToXml writes the element under its local name with no namespace.
	 */
	private final boolean rpcParam;
	
	/**
	 * initChildren gives every child metadata entry an empty list, so the lookups in getChildren,
	 * createRequiredContent and saveToXml find a list for each entry.
	 */
	private Map<IMessageNodeMetadata, List<IMessageNode>> children;
	/**
	 * Holds at most one placeholder node per child metadata entry; saveToXml writes it only while
	 * the real list for that entry is empty.
	 */
	private Map<IMessageNodeMetadata, IMessageNode> commentedChildren;
	private Map<QName, IMessageAttribute> attributes = new HashMap<>();
	
	private String value;
	/**
	 * Set by createRequiredContent when leaf content is requested as comments; saveToXml then
	 * wraps the value in processing instructions.
	 */
	private boolean commentedValue;

	public MessageElementImpl(IMessageElementMetadata metadata) {
		this(metadata, false, false);
	}
	
	public MessageElementImpl(IMessageElementMetadata metadata, boolean rpcRootElement, boolean rpcParam) {
		this.metadata = metadata;
		this.rpcRootElement = rpcRootElement;
		this.rpcParam = rpcParam;
		children = new HashMap<>();
		commentedChildren = new HashMap<>();
		initChildren();
	}

	private void initChildren() {
		// Puts a fresh empty list under each metadata entry, so calling it again from
		// removeAllChildren drops all real children; commentedChildren is left as it is.
		for (IMessageNodeMetadata childMeta : metadata.getChildren()) {
			children.put(childMeta, new ArrayList<IMessageNode>());
		}
	}

	@Override
	public IMessageElementMetadata getMetadata() {
		return metadata;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		// A value can only be set on simple-content elements; complex elements get their content
		// only through children and attributes.
		if (metadata.hasSimpleContent()) {
			this.value = value;
		} else {
			throw new IllegalArgumentException("Cannot set element's value. The element has complex type.");
		}
	}
	
	@Override
	public QName getName() {
		return metadata.getName();
	}

	@Override
	public QName getTypeName() {
		return metadata.getTypeName();
	}

	@Override
	public boolean hasSimpleContent() {
		return metadata.hasSimpleContent();
	}

	@Override
	public IMessageNode getChild(QName name) {
		// return first matching child
		for (IMessageNode child: getChildren()) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	@Override
	public IMessageNode getChild(int index) {
		// note that index count from 1
		if (index <1) {
			throw new ArrayIndexOutOfBoundsException("child index must be greater than 0");
		}
		// The index is 1-based: for index 1 the loop skips nothing and the first child is
		// returned; for index 3 with two children both are skipped and the else branch throws.
		Iterator<IMessageNode> it =  getChildren().iterator();
		for (int i=1; i<index && it.hasNext(); i++) {
			it.next();
		}
		
		// finally
		if (it.hasNext()) {
			return it.next();
		} else {
			throw new ArrayIndexOutOfBoundsException("child index cannot be greater than number of children");
		}
	}

	@Override
	public int indexOf(IMessageNode child) {
		// note that index count from 1
		int index = 0;
		// Same 1-based order as getChild(int), so indexOf(getChild(n)) gives n; -1 means no child
		// is equal to the argument.
		for (IMessageNode kid: getChildren()) {
			index++;
			if (kid.equals(child)) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public Collection<IMessageNode> getChildren() {
		// Builds a new list in metadata order rather than creation order: a child of the first
		// metadata entry comes before one of the second even if it was created later. Changing the
		// returned list does not change this element.
		List<IMessageNode> list = new ArrayList<>();
		for (IMessageNodeMetadata childMeta : metadata.getChildren()) {
			List<IMessageNode> childList = children.get(childMeta);
			AssertUtil.assertNotNull(childList, "no child list for metadata child!");
			list.addAll(childList);
		}
		return list;
	}
	
	@Override
	public Collection<IMessageNode> getChildren(IMessageNodeMetadata childMeta) {
		// Returns the element's own list, so callers that change it change the element; yields
		// null for metadata that is not a child of this element.
		return children.get(childMeta);
	}

	@Override
	public IMessageNode createChild(IMessageNodeMetadata childMeta) throws MessageModelException {
		// Only metadata listed when the element was constructed has a list, so this check rejects
		// any other child type.
		List<IMessageNode> childList = children.get(childMeta);
		if (childList == null) {
			throw new MessageModelException("Cannot create child of type that is not defined in metadata.");
		}
		
		IMessageNode child = null;
		if (childMeta instanceof IMessageChoiceMetadata) {
			child = new MessageChoiceImpl((IMessageChoiceMetadata)childMeta);
		} else if(childMeta instanceof IMessageElementMetadata) {
			// The new child is never an RPC root, and it becomes an RPC parameter exactly when
			// this element is an RPC root.
			child = new MessageElementImpl((IMessageElementMetadata)childMeta,
					false,
					this.rpcRootElement);
		} else {
			throw new MessageModelException("unknown child metadata");
		}
		childList.add(child);
		return child;
	}

	@Override
	public boolean removeChild(IMessageNode child) {
		// The list is found through the child's own metadata; a child whose metadata is not listed
		// here, or that is not in its list, gives false.
		List<IMessageNode> childList = children.get(child.getMetadata());
		if (childList != null) {
			return childList.remove(child);
		}
		return false;
	}
	
	@Override
	public void removeAllChildren() {
		initChildren();
	}
	
	private IMessageNode createCommentedChild(IMessageNodeMetadata childMeta) throws MessageModelException {
		// A fresh placeholder replaces any earlier one for the same metadata, so each entry keeps
		// exactly one.
		IMessageNode child = commentedChildren.remove(childMeta);
		if (childMeta instanceof IMessageChoiceMetadata) {
			child = new MessageChoiceImpl((IMessageChoiceMetadata)childMeta);
		} else if(childMeta instanceof IMessageElementMetadata) {
			child = new MessageElementImpl((IMessageElementMetadata)childMeta,
					false,
					this.rpcRootElement);
		} else {
			throw new MessageModelException("unknown child metadata");
		}
		commentedChildren.put(childMeta, child);
		return child;
	}

	@Override
	public IMessageAttribute getAttribute(QName name) {
		return attributes.get(name);
	}

	@Override
	public Collection<IMessageAttribute> getAttributes() {
		return new ArrayList<>(attributes.values());
	}

	@Override
	public IMessageAttribute createAttribute(IMessageAttributeMetadata attrMeta) {
		// Attributes must be declared in this element's metadata, and only one may exist per name.
		if (!metadata.getAttributes().contains(attrMeta)) {
			throw new IllegalArgumentException("Cannot create attribute of type that is not defined in metadata");
		}
		if (attributes.containsKey(attrMeta.getName())) {
			throw new IllegalArgumentException("Attribute already exists");
		}
		
		IMessageAttribute attr = new MessageAttributeImpl(this, attrMeta);
		attributes.put(attr.getName(), attr);
		return attr;
	}

	@Override
	public boolean removeAttribute(IMessageAttribute attr) {
		// Removes whichever attribute is stored under the given attribute's name.
		return attributes.remove(attr.getName()) != null;
	}
	
	@Override
	public void removeAllAttributes() {
		attributes.clear();
	}
	
	@Override
	public void createRequiredContent(IMessageContentProvider provider, IProviderContext context, int depth) {
		// create required (or, if requested, optional) attributes that don't exist yet
		for (IMessageAttributeMetadata attrMeta: metadata.getAttributes()) {
			// Existing attributes are skipped, so calling this again does not trip the duplicate
			// check in createAttribute.
			if ((attrMeta.isRequired() || context.createOptionalNodes()) && attributes.get(attrMeta.getName()) == null) {
				IMessageAttribute attr = createAttribute(attrMeta);
				if (context.createAttributeContent()) {
					provider.createAttributeContent(attr);
				}
			}
		}
		
		// When depth has reached the context's maximum recursion depth, children are neither
		// visited nor created.
		if (hasSimpleContent() && context.createLeafElementContent()) {
			// create value
			provider.createElementContent(this);
			if (context.leafElementContentAsComments()) {
				commentedValue = true;
			}
		} else if (depth < context.getMaxRecursionDepth()) {
			// create all children according to metadata
			try {
				for (IMessageNodeMetadata childMeta : metadata.getChildren()) {
					List<IMessageNode> childList = children.get(childMeta);
					AssertUtil.assertNotNull(childList, "no child list for metadata child!");
							
					for (IMessageNode child: childList) {
						// call recursively for existing children
						child.createRequiredContent(provider, context, depth+1);
					}
					// create children until the required count is reached
					int startSize = childList.size();
					long endSize;
					// Target count, worked through: maxOccurs 1, minOccurs 0 with optional nodes
					// on gives 1; maxOccurs 5, minOccurs 0 without first sequence item gives 0;
					// minOccurs 2 gives 2 either way. With one existing child and a target of 2,
					// one child is added.
					if ((childMeta.getMaxOccurs() == 1 && context.createOptionalNodes()) ||
							(childMeta.getMaxOccurs() > 1 && context.createFirstSequenceItem())) {
						endSize = Math.max(childMeta.getMinOccurs(), 1);
					} else {
						endSize = Math.max(childMeta.getMinOccurs(), 0);
					}
					
					for (long i = startSize; i < endSize; i++) {
						IMessageNode child;
						// For a choice under DO_NOT_CREATE each pass replaces the same
						// placeholder, so the real list stays empty and saveToXml writes the
						// choice as a comment.
						if (childMeta instanceof IMessageChoiceMetadata &&
							context.createChoiceStrategy() == CreateStrategy.DO_NOT_CREATE) {
							// special case when we have choice and do not want create it
							// so create commented child
							child = createCommentedChild(childMeta);
						} else {
							child = createChild(childMeta);
						}
						// call recursively for new children
						child.createRequiredContent(provider, context, depth+1);
					}
					
					// Only entries that had no children and needed none get a sample placeholder,
					// filled recursively so the comment shows content.
					if (context.unusedElementsAsComments() && startSize == 0 && endSize == 0) {
						// create commented child with at least one item in it
						// so it may creates some content
						IMessageNode child = createCommentedChild(childMeta);
						// call recursively for new children
						child.createRequiredContent(provider, context, depth+1);
					}
				}
			} catch (MessageModelException e) {
				// The method declares no checked exception, so model errors are wrapped in an
				// unchecked one.
				throw new IllegalArgumentException("Cannot create required content.", e);
			}
		}
	}

	@Override
	public void loadFromXml(final Element elem) throws MessageModelException{
		// Simple-content elements read only their text; attributes are loaded only for complex
		// elements. Loading adds to any children already present.
		if (hasSimpleContent()) {
			value = XmlDomUtil.getTextFromChilds(elem);
		} else {
			loadElements(elem);
			loadAttributes(elem);
		}
	}

	private void loadElements(final Element elem) throws MessageModelException{
		for (Element childElem : XmlDomUtil.getChildElements(elem)) {
			boolean childCreated = false;
			MessageModelException childException = null;
			// Matching uses namespace and local name, so the prefix in the document does not
			// matter.
			QName childName = new QName(childElem.getNamespaceURI(), childElem.getLocalName());
			
			// IMPORTANT: try every possibility of child with given name
			for (IMessageNodeMetadata childMeta : metadata.getChildren(childName, this.rpcRootElement)) {
				// create child
				IMessageNode child = createChild(childMeta);
				// The first candidate that loads without error is kept; each failed candidate is
				// removed again before the next is tried.
				try {
					// load child
					child.loadFromXml(childElem);
					childCreated = true;
					break;
				} catch (MessageModelException e) {
					childException = e;
					removeChild(child);
				}
			}
			if (!childCreated) {
				// only last exception is re-thrown
				if (childException != null) {
					// With no candidate metadata at all the generic exception below is thrown;
					// when every candidate failed, only the last failure is reported.
					throw childException;
				} else {
					throw new MessageModelException("Cannot create child node for '" + childName + "'");
				}
			}
		}
	}
	
	private void loadAttributes(final Element elem) throws MessageModelException{
		for (String[] attrData : XmlDomUtil.getAttributes(elem)) {
			// attrData[0] is used as the qualified name and attrData[2] as the namespace URI;
			// namespace declarations with an "xmlns:" prefix are skipped.
			if (!attrData[0].startsWith("xmlns:")) {
				// TODO Should we check for xsi:type?
				if (attrData[2] == null || attrData[2].equals(elem.getNamespaceURI())) {
					// support only no namespace, or same as element's namespace
					int index = attrData[0].indexOf(':');
					// The prefix is cut off, e.g. "ns:id" gives local name "id".
					String attrLocalName = (index != -1) ? attrData[0].substring(index+1) : attrData[0];
					QName attrName = new QName(attrData[2], attrLocalName);
					
					IMessageAttributeMetadata attrMeta = metadata.getAttribute(attrName);
					if (attrMeta == null) {
						// Attributes in other namespaces are ignored above, but an unknown one in
						// an accepted namespace fails the whole load.
						throw new MessageModelException("attribute '"+attrName+"' not defined in attribute metadata");
					}
					IMessageAttribute attr = createAttribute(attrMeta);
					// The new attribute reads its own value from the element.
					attr.loadFromXml(elem);
				}
			}
		}

	}
	
	@Override
	public void saveToXml(final Node parent, MessageContext messageContext) {
		// The parent may be the document itself, for the root element, or any node inside it.
		Document doc = (parent instanceof Document) ?
				(Document) parent : parent.getOwnerDocument();
		
		// create element
		QName elemName = this.rpcParam ? new QName(getName().getLocalPart()) : getName();
		
		Element elem = doc.createElementNS(elemName.getNamespaceURI(), elemName.getLocalPart());
		elem.setPrefix(
				messageContext.findNsPrefix(elemName.getNamespaceURI()));
		parent.appendChild(elem);
		
		if (metadata.useXsiType() && !this.rpcRootElement) {
			// add xsi:type
			Attr attr = doc.createAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			attr.setPrefix(
					messageContext.findNsPrefix("http://www.w3.org/2001/XMLSchema-instance"));
			// SOAP arrays are typed with the SOAP encoding array type instead of their own type
			// name.
			QName xsiType = metadata.isSoapArray() ?
					Constants.SOAP_ENC_ARRAY :
					metadata.getTypeName();
			String prefix =
					messageContext.findNsPrefix(xsiType.getNamespaceURI());
			attr.setValue(prefix + ":" + xsiType.getLocalPart());
			elem.setAttributeNodeNS(attr);
		}
		
		if (metadata.isSoapArray()) {
			// add SOAP-ENC:arrayType
			Collection<IMessageNodeMetadata> childMetas = metadata.getChildren();
			// The array type is taken from the single child metadata entry, which is cast to
			// element metadata.
			AssertUtil.assertEquals(1, childMetas.size(), "SOAP array should contain exactly one child metadata");
			Attr attr = doc.createAttributeNS(Constants.SOAP_ENC_ARRAYTYPE.getNamespaceURI(),
					Constants.SOAP_ENC_ARRAYTYPE.getLocalPart());
			attr.setPrefix(
					messageContext.findNsPrefix(Constants.SOAP_ENC_ARRAYTYPE.getNamespaceURI()));
			QName childType = ((IMessageElementMetadata) childMetas.iterator().next()).getTypeName();
			String prefix =
					messageContext.findNsPrefix(childType.getNamespaceURI());
			// E.g. child type prefix "xsd", local name "string" and 3 children give
			// "xsd:string[3]".
			attr.setValue(prefix + ":" + childType.getLocalPart() + '[' + getChildren().size() + ']');
			elem.setAttributeNodeNS(attr);
		}
		
		// create attributes
		for (IMessageAttribute attribute : attributes.values()) {
			// Attributes come from a HashMap, so their order in the output is not fixed.
			attribute.saveToXml(elem, messageContext);
		}
		
		if (hasSimpleContent()) {
			// create value
			if (commentedValue) {
				elem.appendChild(doc.createProcessingInstruction("comment", "noindent"));
				// A missing value is written as "?"; the "noindent" instructions mark the value as
				// a commented placeholder.
				XmlDomUtil.appendText(elem, value != null ? value : "?");
				elem.appendChild(doc.createProcessingInstruction("endcomment", "noindent"));
			} else {
				XmlDomUtil.appendText(elem, value != null ? value : "?");
			}
		} else {
			// create chilren according to metadata
			for (IMessageNodeMetadata childMeta : metadata.getChildren()) {
				// get list of existing children
				List<IMessageNode> childList = children.get(childMeta);
				AssertUtil.assertNotNull(childList, "no child list for metadata child!");
				
				// create children 
				if (childList.size() > 0) {
					for (IMessageNode child : childList) {
						// Real children are written in metadata order; placeholders appear only
						// for entries that have none.
						child.saveToXml(elem, messageContext);
					}
				} else {
					// if there is no child, create commented child
					IMessageNode commentedChild = commentedChildren.get(childMeta);
					if (commentedChild != null) {
						elem.appendChild(doc.createProcessingInstruction("comment", "indent"));
						commentedChild.saveToXml(elem, messageContext);
						elem.appendChild(doc.createProcessingInstruction("endcomment", "indent"));
					}
				}
			}
		}
	}

	@Override
	public boolean isValid() {
		// check attributes
		for (IMessageAttribute attr: attributes.values()) {
			// Attributes are checked first, then each child recursively, then the occurrence
			// counts for each metadata entry.
			if (!attr.isValid()) {
				return false;
			}
		}
		// check children
		for (IMessageNodeMetadata childMeta : metadata.getChildren()) {
			// get list of existing children
			List<IMessageNode> childList = children.get(childMeta);
			// check each child individualy
			if (childList != null) {
				for (IMessageNode child: childList) {
					if (!child.isValid()) {
						return false;
					}
				}
			}
			// check minOccurs and maxOccurs
			int count = (childList != null) ? childList.size() : 0;
			// E.g. minOccurs 1 with an empty list gives false; placeholders in commentedChildren
			// are not counted or checked.
			if (!(count >= childMeta.getMinOccurs() && count <= childMeta.getMaxOccurs())) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String toString() {
		return "MessageElement: " + getName();
	}
}
