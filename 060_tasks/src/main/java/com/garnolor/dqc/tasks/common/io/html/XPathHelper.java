/*
 * Compiles XPath expressions whose prefixes are resolved against the root element of a freshly
 * built one-element document.
 */
package com.garnolor.dqc.tasks.common.io.html;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.external.org.apache.xml.utils.PrefixResolver;
import com.garnolor.external.org.apache.xml.utils.PrefixResolverDefault;
import com.garnolor.external.org.apache.xpath.XPath;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class XPathHelper {
	
	public static XPath createXHTMLXPath(String xpath) throws TransformerException {
		return new XPath(xpath, null, createXHTMLPrefixResolver(), 0, null);
	}

	public static PrefixResolver createXHTMLPrefixResolver() {
		// A new document is built on every call, and its single element is the node the resolver
		// consults for namespace declarations.
		Node xhtmlNamespaceNode = XmlDomUtil.createSingleElementDocument("a").getFirstChild();
		return new PrefixResolverDefault(xhtmlNamespaceNode);
	}
}
