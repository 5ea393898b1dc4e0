/*
 * Represents one xs:choice occurrence in a message, holding either a single selected option
 * element or, when none is selected, a list of sample option elements. createValue and loadFromXml
 * select an option checked against the choice metadata. createRequiredContent either selects the
 * first option or builds every option as a commented sample, depending on the provider context.
 * saveToXml writes the selected element, or the samples wrapped in comment markers when nothing is
 * selected.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.CreateStrategy;
import com.garnolor.dqc.soap.message.model.IMessageChoice;
import com.garnolor.dqc.soap.message.model.IMessageChoiceMetadata;
import com.garnolor.dqc.soap.message.model.IMessageContentProvider;
import com.garnolor.dqc.soap.message.model.IMessageElement;
import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.IProviderContext;
import com.garnolor.dqc.soap.message.model.MessageModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holder of the choice (xs:choice), may hold single option element or a set of elements.
 * 
 */
public class MessageChoiceImpl implements IMessageChoice {

	private final IMessageChoiceMetadata metadata;

	/**
	 * The selected option; it stays null until createValue, loadFromXml or a CREATE_FIRST fill
	 * picks one.
	 */
	private MessageElementImpl value;
	
	/**
	 * Filled only when nothing is selected, the strategy is not CREATE_FIRST and unused elements
	 * are to be kept as comments. It is written out only while value is null.
	 */
	private List<MessageElementImpl> commentedValues = new ArrayList<>();
	
	public MessageChoiceImpl(IMessageChoiceMetadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public IMessageChoiceMetadata getMetadata() {
		return metadata;
	}

	@Override
	public QName getName() {
		return value != null ? value.getName() : null;
	}

	@Override
	public void createValue(IMessageElementMetadata valueMeta) throws MessageModelException {
		Collection<IMessageNodeMetadata> options = metadata.getOptions();
		// Membership uses the metadata's equals, and a new value replaces any earlier selection.
		// Leftover commented samples are kept but ignored by saveToXml once a value exists.
		if (options.contains(valueMeta)) {
			value = new MessageElementImpl(valueMeta);
		} else {
			throw new MessageModelException("cannot set option that is not defined in metadata");
		}
	}
	
	@Override
	public IMessageElement getValue() {
		return value;
	}

	@Override
	public boolean isValid() {
		// A choice with nothing selected counts as invalid.
		return value != null ? value.isValid() : false;
	}

	@Override
	public void createRequiredContent(IMessageContentProvider provider, IProviderContext context, int depth) {
		if (value != null) {
			value.createRequiredContent(provider, context, depth);
		} else {
			Collection<IMessageNodeMetadata> options = metadata.getOptions();
			if (!options.isEmpty()) {
				if (context.createChoiceStrategy() == CreateStrategy.CREATE_FIRST) {
					// CREATE_FIRST takes the first option in metadata order and fills it
					// recursively at the same depth.
					IMessageNodeMetadata valueMeta = options.iterator().next();
					value = new MessageElementImpl((IMessageElementMetadata)valueMeta);
					value.createRequiredContent(provider, context, depth);
				} else {
					if (context.unusedElementsAsComments()) {
						// Clearing first means a repeated call rebuilds the samples instead of
						// adding a second copy of each.
						commentedValues.clear();
						for (IMessageNodeMetadata valueMeta : options) {
							MessageElementImpl cv = new MessageElementImpl((IMessageElementMetadata)valueMeta);
							cv.createRequiredContent(provider, context, depth);
							commentedValues.add(cv);
						}
					}
				}
			}
		}
	}

	@Override
	public void loadFromXml(Element elem) throws MessageModelException {
		// Cleared before matching so that, when no option matches and the exception is thrown, no
		// earlier selection remains.
		value = null;
		QName elemName = new QName(elem.getNamespaceURI(), elem.getLocalName());
		for (IMessageNodeMetadata optionMeta : metadata.getOptions()) {
			if (optionMeta instanceof IMessageElementMetadata) {
				// Only element options are compared, by exact namespace URI and local name, and
				// the first match wins. For example, a DOM element {ns}b against options a and b
				// selects b.
				if (((IMessageElementMetadata)optionMeta).getName().equals(elemName)) {
					value = new MessageElementImpl((IMessageElementMetadata)optionMeta);
					value.loadFromXml(elem);
					return;
				}
			}
		}
		throw new MessageModelException("Cannot create choice element for '"+elemName+"'");
	}
	
	@Override
	public void saveToXml(Node parent, MessageContext messageContext) {
		if (value != null) {
			value.saveToXml(parent, messageContext);
		} else {
			// The parent may be the Document itself, whose getOwnerDocument is null under DOM, so
			// the Document is used directly.
			Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
			for (MessageElementImpl cv : commentedValues) {
				// Each sample is bracketed by "comment" and "endcomment" processing instructions
				// instead of being turned into a real comment, so it is still saved as ordinary
				// DOM elements.
				parent.appendChild(doc.createProcessingInstruction("comment", "indent"));
				cv.saveToXml(parent, messageContext);
				parent.appendChild(doc.createProcessingInstruction("endcomment", "indent"));
			}
		}
	}

}
