/*
 * One prefix-to-namespace binding for XML readers; an array of these builds the
 * XPathNamespaceContext used to validate and compile XPaths, and the prefix serves as its display
 * text.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${prefix}")
public class PrefixNamespacePair {
	private String namespace;
	private String prefix;
	
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	@Required
	public String getNamespace() {
		return namespace;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	@Required
	public String getPrefix() {
		return prefix;
	}
}
