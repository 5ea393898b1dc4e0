/*
 * Shared parsing for element-based documentation files. It declares a class for each top-level
 * element with the subclass's tag or one of the common config-element tags, and records link
 * targets as anchors of those classes. It then rewrites the text of every property-ref into the
 * property name resolved by the StepInfoProvider. Subclasses supply only the tag and how such an
 * element is declared.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.StepInfoProvider;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ElementFileParser implements IDocumentationSourceParser {
	private final StepInfoProvider coreClassesInfoProvider;

	public ElementFileParser(StepInfoProvider coreClassesInfoProvider) {
		super();
		this.coreClassesInfoProvider = coreClassesInfoProvider;
	}

	@Override
	public void parse(SourceFile sf, Element rootElement,
			ErrorReporter reporter) {
		// Only direct children of the root are examined, one tag after another in a fixed order,
		// and nested elements are not declared.
		Element[] elems = XmlDomUtil.getChildElementsByTagName(rootElement, getElementTagName());
		for (int i=0; i<elems.length; i++) {
			DeclaredClass dc = declareElementClass(sf, XmlDomUtil.getAttributeValueNotNull(elems[i], "className"), elems[i], reporter);
			parseLinkTargets(dc, reporter);
		}
		
		elems = XmlDomUtil.getChildElementsByTagName(rootElement, "configElement");
		for (int i=0; i<elems.length; i++) {
            DeclaredClass dc = ParseUtil.safeDeclareClass(sf, XmlDomUtil.getAttributeValueNotNull(elems[i], "className"), elems[i], reporter);
            parseLinkTargets(dc, reporter);
		}
		elems = XmlDomUtil.getChildElementsByTagName(rootElement, "enum");
		for (int i=0; i<elems.length; i++) {
            DeclaredClass dc = ParseUtil.safeDeclareClass(sf, XmlDomUtil.getAttributeValueNotNull(elems[i], "className"), elems[i], reporter);
            parseLinkTargets(dc, reporter);
		}
		elems = XmlDomUtil.getChildElementsByTagName(rootElement, "abstractConfigElement");
		for (int i=0; i<elems.length; i++) {
            DeclaredClass dc = ParseUtil.safeDeclareClass(sf, XmlDomUtil.getAttributeValueNotNull(elems[i], "className"), elems[i], reporter);
            parseLinkTargets(dc, reporter);
		}
		elems = XmlDomUtil.getChildElementsByTagName(rootElement, "includeConfigElement");
		for (int i=0; i<elems.length; i++) {
            // Included classes are declared, but their link targets are not collected.
            ParseUtil.safeDeclareIncludedClass(sf, XmlDomUtil.getAttributeValueNotNull(elems[i], "className"), elems[i], reporter);
		}
		// Property references are completed last, after all declarations, starting with no context
		// class.
		completePropertyReferences(rootElement, null, reporter, sf.getFullName());
	}

	protected abstract String getElementTagName();

	protected abstract DeclaredClass declareElementClass(SourceFile sourceFile,
			String className, Element element, ErrorReporter reporter);

	/**
	 * Walks the tree carrying the nearest enclosing className attribute as context. Example: a
	 * property-ref inside an element with className x.Y, under a root without a className, is
	 * resolved against x.Y. A property-ref element is rewritten but not descended into, and its
	 * errors are reported against the source file name without a position.
	 */
	private void completePropertyReferences(Element rootElement, String parentClassName, ErrorReporter reporter, String sourceFileName) {
		String elClassName = getClassName(rootElement);
		String className = elClassName != null ? elClassName : parentClassName;
		for (Element el : XmlDomUtil.getChildElements(rootElement)) {
			if ("property-ref".equals(el.getLocalName())) {
				String propertyName = StringUtil.trimToNull(XmlDomUtil.getTextFromChilds(el));
				// Resolved against the enclosing element's context class; result slot 0 is the
				// resolved name and slot 1 an error message or null.
				String[] parsedProperty = coreClassesInfoProvider.parseFullProperty(propertyName, className);
				if (parsedProperty[1] != null) {
					reporter.addError(sourceFileName, parsedProperty[1], null);
				}
				setElementText(el, parsedProperty[0]);
			} else {
				completePropertyReferences(el, className, reporter, sourceFileName);
			}
		}
	}

	private void setElementText(Element el, String propertyName) {
		NodeList childNodes = el.getChildNodes();
		int count = childNodes.getLength();
		// the node list is live, so remove from the end
		for (int i=count-1; i>=0; i--) {
			Node child = childNodes.item(i);
			el.removeChild(child);
		}
		XmlDomUtil.appendText(el, propertyName);
	}

	private String getClassName(Element el) {
		return XmlDomUtil.getAttributeValue(el, "className");
	}
	
    private void parseLinkTargets(DeclaredClass dc, ErrorReporter reporter) {
        // Searches the whole class fragment at any depth, so link targets in nested elements also
        // become anchors of this class.
        NodeList nl = dc.getXmlFragment().getElementsByTagName("linkTarget");
        int count = nl.getLength();
        for (int i=0; i<count; i++) {
                Element el = (Element) nl.item(i);
                ParseUtil.safeDeclareAnchor(dc, XmlDomUtil.getAttributeValueNotNull(el, "id"), reporter);
        }
    }

}
