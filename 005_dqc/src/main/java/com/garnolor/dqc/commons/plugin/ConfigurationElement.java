/*
 * Holds one XML element of an extension as an immutable tree: its local name, a read-only
 * attribute map, and child nodes built recursively when the root is constructed. Only the root
 * created through the public constructor receives the plugin. Descendants find it by walking
 * parent links in getDeclaringPlugin and caching it on the way.
 */
package com.garnolor.dqc.commons.plugin;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.Collections;
import java.util.Map;

import org.w3c.dom.Element;

/*
 * it maps configuration for a single extension declared
 * in XML, and allows to hierarchically access all relevant data
 */
public class ConfigurationElement {
	private final ConfigurationElement parent;


	private final Map /*String->String*/ attributes;
	private final String name;
	private final ConfigurationElement[] children;
	private PluginInfo pi;

	public ConfigurationElement(Element element, PluginInfo pi) {
		// The cast selects the private constructor; a bare null would match both two-argument
		// constructors. The whole subtree is built before the plugin argument is checked.
		this(element,(ConfigurationElement)null);
		AssertUtil.assertNotNull(pi,"null plugin info? impossible!");
		this.pi = pi;
	}

	private ConfigurationElement(Element element, 
			ConfigurationElement parent ) {
		this.parent = parent;
		
		this.name = element.getLocalName();
		
		this.attributes = Collections.unmodifiableMap(XmlDomUtil.readAttributes(element));
		
		Element[] kids = XmlDomUtil.getChildElements(element);
		
		this.children = new ConfigurationElement[kids.length];
		for (int i=0;i<kids.length;i++) {
			children[i] = new ConfigurationElement(kids[i],this);
		}
	}
	
	public Map getAttributes() {
		return attributes;
	}
	
	public ConfigurationElement[] getChildren() {
		return ArrayUtil.cloneArray(children);
	}

	public String getName() {
		return name;
	}
	
	public ConfigurationElement getParent() {
		return parent;
	}
	
	
	public PluginInfo getDeclaringPlugin() {
		// For a child, the value comes from the nearest ancestor and is stored here. Later calls
		// then skip the walk up the tree.
		if (pi == null && parent != null) {
			pi = parent.getDeclaringPlugin();
		}
		return pi;
	}
}
