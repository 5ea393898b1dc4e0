package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.xml.NamespaceUtil;
import com.garnolor.dqc.soap.message.model.IProviderContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The context holding the known namespaces and the provider context used while saving a message.
 *
 */
public class MessageContext {

	// NS URIs and their prefixes
	private Map<String, String> knownNamespaces = new HashMap<>();

	/**
	 * Namespace URI maps to prefix; one prefix per URI, a later addNamespace for the same URI
	 * replaces the earlier one.
	 */
	private IProviderContext providerContext;
	
	
	public MessageContext() {
	}
	
	public String findNsPrefix(String namespaceUri) {
		// Prefix lookup delegates to the shared namespace utility over the registered URIs.
		return NamespaceUtil.findNsPrefix(knownNamespaces, namespaceUri);
	}
	
	public Map<String, String> getNamespaces() {
		// Returns the live map, so changes by the caller affect later prefix lookups.
		return knownNamespaces;
	}
	
	public void addNamespace(String namespaceUri, String prefix) {
		knownNamespaces.put(namespaceUri, prefix);
	}
	
	public IProviderContext getProviderContext() {
		return providerContext;
	}
	
	public void setProviderContext(IProviderContext context) {
		this.providerContext = context;
	}
	
}
