/*
 * Builds one plugin's settings from the root element of its descriptor. Each part is read in a
 * fixed order: name and optional id, message-resource providers, extension configuration grouped
 * by point, optional version info, and an optional startup class created by reflection. Everything
 * is final after construction. start later passes the plugin configuration to the startup class,
 * if there is one.
 */
package com.garnolor.dqc.commons.plugin;

import com.garnolor.dqc.commons.messages.IMessageResourcesProvider;
import com.garnolor.dqc.commons.messages.ResourceBundleResourcesProvider;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.version.VersionInfo;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/*
 * class holds the configuration of a single plugin,
 * read from its <cif-plugin> root element
 */
public class PluginInfo implements IPlugin {

	private final String id;
	private final String name;
	private final ClassLoader classLoader;
	private final URL url;
	
	private final IMessageResourcesProvider[] messageResourceProviders;
	/**
	 * Maps each extension point to its configuration elements; a point with no child elements is
	 * never a key.
	 */
	private final Map /*String->ConfigurationElement[]*/ declaredExtensions;
	
	private final IPluginStartupClass startupClass;
	private final VersionInfo versionInfo;
	
	public PluginInfo(Element configElement, ClassLoader classLoader) {
		this(configElement, classLoader, null);		
	}

	public PluginInfo(Element configElement, ClassLoader classLoader, URL url ) {
		// Must be assigned before createResources runs, because each resource-bundle provider is
		// given this loader.
		this.classLoader = classLoader;
		this.url = url;
		// Any other root element is rejected before anything is read.
		AssertUtil.assertEquals(configElement.getLocalName(),"cif-plugin","the root element must be <cif-plugin>");

		// The name is required, but the id may be absent and stays null.
		this.name = XmlDomUtil.getAttributeValueNotNull(configElement,"name");
		this.id = XmlDomUtil.getAttributeValue(configElement, "id");

		// When the message-resources element is missing, the plugin gets an empty provider array
		// instead of null.
		this.messageResourceProviders = createResources(
				XmlDomUtil.getSingleChild(configElement,"message-resources",false));
		this.declaredExtensions = createExtensions(configElement);
		this.versionInfo = createVersionInfo(
				XmlDomUtil.getSingleChild(configElement,"version-info",false));
		// Runs after the name is set, because its error message includes the name.
		this.startupClass = createStartupClass
				(XmlDomUtil.getSingleChild(configElement,"startup-class",false));
		
	}

	private IPluginStartupClass createStartupClass(Element startupClassChild) {
		//if there is no such element, return null
		if (startupClassChild == null) {
			return null;
		}
		//if there is such element, try to load it
		try {
			// A reflection failure is rethrown unchecked, with the plugin name, out of the
			// constructor. findPlugins then drops the plugin.
			return ReflectionUtil.createClassInstance
					(XmlDomUtil.getTextFromChilds(startupClassChild),IPluginStartupClass.class);
		} catch (ReflectionException e) {
			throw new WrappingRuntimeException("Error loading plugin '"+this.name+"': "+e,e);
		} catch (UnsupportedClassVersionError e) {
			// A class compiled for a newer Java version does not stop the load; the plugin just
			// gets no startup class.
			return null;
		}
	}

	private IMessageResourcesProvider[] createResources(Element configElement) {
		if (configElement == null) {
			return new IMessageResourcesProvider[0];
		}
		Element[] rElems = XmlDomUtil.getChildElementsByTagName(configElement,"resources-file");
		IMessageResourcesProvider[] prov = new IMessageResourcesProvider[rElems.length];
		for (int i=0;i<prov.length;i++) {
			prov[i] = createMessageResourcesProvider(rElems[i]);
		}
		return prov;
	}
	
	public IMessageResourcesProvider[] getMessageResourceProviders() {
		return ArrayUtil.cloneArray(messageResourceProviders); 
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public URL getUrl() {
		return url;
	}

	private IMessageResourcesProvider createMessageResourcesProvider(Element cfgElem) {
		String type = XmlDomUtil.getAttributeValueNotNull(cfgElem,"type");
		// "resource-bundle" is the only accepted type; any other value stops construction with
		// IllegalStateException.
		if (type.equals("resource-bundle")) {
			return new ResourceBundleResourcesProvider(
					XmlDomUtil.getAttributeValueNotNull(cfgElem,"name"),classLoader);
		}else {
			throw new IllegalStateException("message resources provider for type '"
					+type+"' not found");
		}
	}

	private Map createExtensions(Element configElement) {
		Element[] elems = XmlDomUtil.getChildElementsByTagName(configElement, "extension");
		Map out = new HashMap();
		for (int i=0;i<elems.length;i++) {
			Element elem = elems[i];
			String point = XmlDomUtil.getAttributeValueNotNull(elem, "point");
			ConfigurationElement[] cElems = readExtension(elem);
			// An extension with no child elements is skipped, so its point is not registered.
			if (cElems.length == 0) {
				continue;
			}
			if (out.containsKey(point)) {
				// Repeated points are merged with ArrayUtil.joinArrays, earlier elements first.
				// For example, two point="p" extensions with 1 and 2 children give one entry of 3
				// elements.
				cElems = (ConfigurationElement[]) ArrayUtil.joinArrays(new Object[] {
						out.get(point), cElems });
			}
			out.put(point, cElems);
		}
		// Wrapped as read-only, so the key set from getExtendedPoints cannot be changed by
		// callers.
		return Collections.unmodifiableMap(out);
	}
	
	private ConfigurationElement[] readExtension(Element elem) {
		Element[] kids = XmlDomUtil.getChildElements(elem);
		ConfigurationElement[] out = new ConfigurationElement[kids.length];
		for (int i=0;i<out.length;i++) {
			// Each child becomes a root ConfigurationElement tied to this plugin, even though the
			// constructor has not finished.
			out[i] = new ConfigurationElement(kids[i],this);
		}
		return out;
	}
	
	public ConfigurationElement[] getDeclaredExtensions(String point) {
		ConfigurationElement[] exts = (ConfigurationElement[]) declaredExtensions.get(point);
		// An undeclared point yields null from the map, and that null is passed straight to
		// cloneArray.
		return ArrayUtil.cloneArray(exts);
	}
	
	public Set getExtendedPoints() {
		return declaredExtensions.keySet();
	}
	
	public ClassLoader getPluginClassLoader() {
		return classLoader;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
	
	private VersionInfo createVersionInfo(Element cfgElem) {
		if (cfgElem == null) {
			return null;
		}
		// When version-info is present, buildString is required.
		final String buildString = XmlDomUtil.getAttributeValueNotNull(cfgElem,"buildString");
		return new VersionInfo(buildString);
	}
	
	/*
	 * intended to be called from PluginConfiguration only
	 * this method starts the plugin
	 */
	void start(PluginConfiguration cfg) {
		// Does nothing for plugins without a startup class.
		if (this.startupClass != null) {
			startupClass.pluginStart(cfg);
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		String separator = ", ";
		// Missing version, id or URL are printed as N/A.
		sb.append("name=").append(this.getName());
		sb.append(separator).append("version=").append
				(this.getVersionInfo() == null ? "N/A" : this.getVersionInfo());
		sb.append(separator).append("id=").append
				(this.getId() == null ? "N/A" : this.getId());
		sb.append(separator).append("URL=").append
				(this.getUrl() == null ? "N/A" : this.getUrl());
		return sb.toString();
	}
}
