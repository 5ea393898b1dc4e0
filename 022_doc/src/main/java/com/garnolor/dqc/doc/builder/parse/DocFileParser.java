/*
 * Declares the classes and anchors found in a general documentation file, and keeps no XML
 * fragment for any class. Unlike the element-file parsers, it searches descendants at any depth,
 * so a configElement nested inside a section is still declared.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.model.SourceFile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocFileParser implements IDocumentationSourceParser {

	@Override
	public void parse(SourceFile sf, Element rootElement, ErrorReporter reporter) {
		// getElementsByTagName returns matches in document order at any nesting depth. Both
		// configElement and enum become plain classes with a null fragment.
		NodeList nl = rootElement.getElementsByTagName("configElement");
		int configCount = nl.getLength();
		for (int i=0; i<configCount; i++) {
			Element el = (Element) nl.item(i);
			ParseUtil.safeDeclareClass(sf, XmlDomUtil.getAttributeValueNotNull(el, "className"), null, reporter);
		}
		nl = rootElement.getElementsByTagName("includeConfigElement");
		int includeCount = nl.getLength();
		for (int i=0; i<includeCount; i++) {
			Element el = (Element) nl.item(i);
			ParseUtil.safeDeclareIncludedClass(sf, XmlDomUtil.getAttributeValueNotNull(el, "className"), null, reporter);
		}
		nl = rootElement.getElementsByTagName("enum");
		int enumCount = nl.getLength();
		for (int i=0; i<enumCount; i++) {
			Element el = (Element) nl.item(i);
			ParseUtil.safeDeclareClass(sf, XmlDomUtil.getAttributeValueNotNull(el, "className"), null, reporter);
		}
		nl = rootElement.getElementsByTagName("linkTarget");
		int linkCount = nl.getLength();
		for (int i=0; i<linkCount; i++) {
			Element el = (Element) nl.item(i);
			ParseUtil.safeDeclareAnchor(sf, XmlDomUtil.getAttributeValueNotNull(el, "id"), reporter);
		}
		// A section becomes an anchor only when it carries an id, and a section without one is
		// skipped. This differs from linkTarget, whose id is read with the not-null accessor.
		nl = rootElement.getElementsByTagName("section");
		int sectionCount = nl.getLength();
		for (int i=0; i<sectionCount; i++) {
			Element el = (Element) nl.item(i);
			String idVal = XmlDomUtil.getAttributeValue(el, "id");
			if (idVal != null) {
				ParseUtil.safeDeclareAnchor(sf, idVal, reporter);
			}
	}
	}

}
