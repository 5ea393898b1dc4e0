package com.garnolor.dqc.ahd.core.configuration;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Hadoop utilities configuration.
 */
public class Configuration implements IConfiguration {
    // root element name
    private static final String ELEM_ROOT = "configuration";
    // element representing a property
    private static final String ELEM_PROPERTY = "property";
    // element representing property name
    private static final String ELEM_NAME = "name";
    // element representing property value
    private static final String ELEM_VALUE = "value";
    // element representing whether property is final
    private static final String ELEM_FINAL = "final";

    // loaded resources
    private final ArrayList<Resource> resources = new ArrayList<Resource>();
    // final properties
    private final Set<String> finalParameters = new HashSet<String>();
    // set properties - overrides properties read from configuration resources
    private final Map<String, String> setParameters = new HashMap<String, String>();

    // map holding all configuration parameters
    private Map<String, String> parameters;

    // classloader used to load resources
    private ClassLoader classLoader;

    /**
     * Create a new configuration.
     *
     * Sets default classsloader used for resource loading.
     */
    public Configuration() {
        // default classloader
        classLoader = Thread.currentThread().getContextClassLoader();
        // The context classloader may be null, for example on threads created without one, so the
        // class's own loader is the fallback.
        if (classLoader == null) {
            classLoader = Configuration.class.getClassLoader();
        }
    }

    /**
     * Set classloader to be used.
     *
     * @param classLoader classloader to be used
     */
    public void setClassLoader(ClassLoader classLoader) {
        // Takes effect on the next load of a name-based resource; parameters already loaded are
        // not reloaded by this call.
        this.classLoader = classLoader;
    }

    /**
     * Add a configuration resource specified by the name of the resource.
     *
     * @param name resource name
     */
    public void addResource(String name) {
        addResourceObject(new Resource(name));
    }

    /**
     * Add a configuration resource specified by an URL.
     *
     * @param url resource given by an URL
     */
    public void addResource(URL url) {
        addResourceObject(new Resource(url));
    }

    /**
     * Add a configuration resource specified by an input stream.
     *
     * @param in input stream from which the configuration resource is read
     * @param name name of the stream
     */
    public void addResource(InputStream in, String name) {
        addResourceObject(new Resource(in, name));
    }

    /**
     * Get the resource given by the resource name.
     * Uses {@link ClassLoader#getResource(String)}.
     *
     * @param name resource name
     * @return resource URL
     */
    public URL getResource(String name) {
        // Relative to the current classloader, which setClassLoader can replace after
        // construction.
        return classLoader.getResource(name);
    }

    /**
     * Reload configuration.
     * Forces the configuration to be loaded from all specified resources.
     */
    public void reloadConfiguration() {
        // Clearing the map makes the next read reparse every resource. The final set is cleared
        // with it so that finality is rebuilt from scratch.
        parameters = null;
        finalParameters.clear();
    }

    /**
     * Get parameter with given name as a string.
     *
     * @param name parameter name
     * @return parameter value
     */
    public String getValue(String name) {
        return getProperties().get(name);
    }

    /**
     * Set parameter value.
     *
     * If parameter is final, will be ignored.
     *
     * @param name parameter name
     * @param value parameter value
     */
    public void setValue(String name, String value) {
        setParameters.put(name, value);
        // Setting a value throws away the loaded map, so every resource is reparsed on the next
        // read before the set value is applied.
        reloadConfiguration();
    }

    /**
     * Get parameter value cast to int.
     * Uses default value if the parameter is not defined or defined incorrectly.
     *
     * @param name parameter name
     * @param defaultValue default parameter value
     * @return parameter value
     */
    public int getInt(String name, int defaultValue) {
        String value = getTrimmedValue(name);
        if (value != null) {
            try {
                // Leading and trailing spaces are already trimmed; a value outside the int range
                // also raises NumberFormatException and yields the default.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // invalid format, use default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Get parameter value cast to {@code boolean}.
     *
     * @param name parameter name
     * @param defaultValue default value
     * @return parameter value
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getTrimmedValue(name);
        if (value != null) {
            // Any text other than "true" in any case gives false, not the default, so a typo such
            // as "yes" reads as false.
            return Boolean.valueOf(value);
        }
        return defaultValue;
    }

    /**
     * Get parameter value as URI.
     *
     * Uses defaultValue if value cannot be parsed to URI.
     *
     * @param name parameter name
     * @param defaultValue default value
     * @return parameter value
     */
    public URI getURI(String name, URI defaultValue) {
        String value = getTrimmedValue(name);
        if (value != null) {
            try {
                return new URI(value);
            } catch (URISyntaxException e) {
                // invalid format, use default
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Get parameter value trimmed.
     *
     * @param name parameter name
     * @return parameter value
     */
    public String getTrimmedValue(String name) {
        String value = getValue(name);
        if (value == null) {
            return null;
        }
        return value.trim();
    }

    /**
     * Get trimmed parameter value.
     * Parameter value must be set.
     *
     * @param name parameter name
     * @return parameter value
     * @throws ConfigurationException parameter value is not set
     */
    public String getTrimmedValueRequired(String name)
            throws ConfigurationException {
        String value = getTrimmedValue(name);
        // A value of only whitespace trims to empty and counts as missing.
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException(
                ConfigurationConstants.createMissingPropertyMessage(name)
            );
        }
        return value;
    }

    /**
     * Get property map.
     * Loads configuration, if necessary.
     *
     * @return property map
     */
    private Map<String, String> getProperties() {
        // The map is built lazily, so parse errors in a resource only surface on the first read,
        // as RuntimeException.
        if (parameters == null) {
            // initialize properties
            parameters = new HashMap<String, String>();
            // load configuration resources
            loadResources(parameters);
            // add set properties (if they have not been marked as final)
            for (Map.Entry<String, String> entry : setParameters.entrySet()) {
                String name = entry.getKey();
                // Set values are applied after all resources, so they override ordinary values but
                // never a property any resource marked final.
                if (!finalParameters.contains(name)) {
                    parameters.put(name, entry.getValue());
                }
            }
        }
        return parameters;
    }

    /**
     * Add resource object to configuration.
     *
     * @param resource resource wrapper
     */
    private void addResourceObject(Resource resource) {
        resources.add(resource);
        reloadConfiguration();
    }

    /**
     * Load configuration resources.
     *
     * @param parameters map in which to store the loaded parameter values
     */
    private void loadResources(Map<String, String> parameters) {
        // Resources load in the order they were added, so a later resource overwrites earlier
        // non-final values for the same name.
        for (int i = 0; i < resources.size(); i++) {
            Resource cachedResource = loadResource(parameters, resources.get(i));
            if (cachedResource != null) {
                // store document tree
                resources.set(i, cachedResource);
            }
        }
    }

    /**
     * Load configuration resource.
     *
     * @param parameters map in which to store the loaded parameter values
     * @param wrappedResource wrapped resource being loaded
     * @return {@code null} or resource wrapper which holds the loaded resource's XML document
     */
    private Resource loadResource(Map<String, String> parameters, Resource wrappedResource) {
        boolean cacheResource = false;
        InputStream is = null;
        String name = wrappedResource.getName();

        try {
            // get resource
            Object resource = wrappedResource.getResource();
            // The resource may be a URL, a classloader name, a stream, or an Element cached by an
            // earlier load.
            if (resource instanceof URL) {
                // document given by an URL
                is = ((URL)resource).openStream();
            } else if (resource instanceof String) {
                // document given by the resource name
                URL url = getResource((String)resource);
                if (url == null) {
                    throw new IOException(MessageFormat.format(
                        "Cannot find resource ''{0}''", name
                    ));
                }
                is = url.openStream();
            } else if (resource instanceof InputStream) {
                // document given by an input stream
                is = (InputStream)resource;
                // XML document should be created from the stream and cached
                // because the resource stream cannot be read twice
                cacheResource = true;
            }

            // get root element
            Element rootEl;
            if (is != null) {
                rootEl = XmlDomUtil.createRootElementFromStream(is);
            } else {
                // Reached only for a cached Element. Any other type would fail here with
                // ClassCastException.
                rootEl = (Element)resource;
            }

            // check root element
            String tagName = rootEl.getTagName();
            if (!ELEM_ROOT.equals(tagName)) {
                throw new XmlDomUtil.ConfigException(MessageFormat.format(
                    "Root element should be ''{0}'', found ''{1}''", ELEM_ROOT, tagName
                ));
            }

            // load resource
            loadResource(parameters, rootEl);

            // Only streams are cached. URL and name resources are reopened on each reload, so
            // edits to them are picked up.
            if (!cacheResource) {
                // do not cache resource
                return null;
            }

            // cache resource document
            return new Resource(rootEl, name);

        } catch (IOException | SAXException | XmlDomUtil.ConfigException e) {
            // wrap all checked exceptions in runtime exception
            throw new RuntimeException(MessageFormat.format(
                "Cannot read resource ''{0}''", name
            ), e);

        } finally {
            // Also closes a caller-supplied stream, so it is consumed and closed on the first
            // load.
            StreamUtils.safeClose(is);
        }
    }

    /**
     * Load configuration resource defined by its root element.
     *
     * @param parameters map in which to store the loaded parameter values
     * @param rootEl resource root element
     */
    private void loadResource(Map<String, String> parameters, Element rootEl) {
        // get property elements
        Element[] propsEls = XmlDomUtil.getChildElementsByTagName(rootEl, ELEM_PROPERTY);
        // Each property needs exactly one name element; a property with no value element fails on
        // the index below.
        for (Element propEl : propsEls) {
            // get name element
            Element nameEl = XmlDomUtil.getSingleChild(propEl, ELEM_NAME, true);
            // get value elements
            Element[] valueEls = XmlDomUtil.getChildElementsByTagName(propEl, ELEM_VALUE);
            // get final element
            Element finalEl = XmlDomUtil.getSingleChild(propEl, ELEM_FINAL, false);
            boolean finalProp = finalEl == null ?
                false : Boolean.valueOf(XmlDomUtil.getTextFromChilds(finalEl));

            // Names are trimmed but values are not; getTrimmedValue trims on read.
            String name = XmlDomUtil.getTextFromChilds(nameEl).trim();
            // the last value element in the XML document is used
            String value = XmlDomUtil.getTextFromChilds(valueEls[valueEls.length - 1]);

            // The first resource to mark a name final wins. Later declarations of the same name,
            // final or not, are skipped entirely.
            if (finalParameters.contains(name)) {
                // ignore final parameter
                continue;
            }
            if (finalProp) {
                // mark parameter as final
                finalParameters.add(name);
            }

            // add property to properties
            parameters.put(name, value);
        }

    }

    /**
     * Configuration resource wrapper.
     */
    private static class Resource {
        // resource being loaded
        private final Object resource;
        // resource name
        private final String name;

        public Resource(Object resource) {
            // The name defaults to the resource's toString, which for a URL is its external form.
            this(resource, resource.toString());
        }

        public Resource(Object resource, String name) {
            this.resource = resource;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Object getResource() {
            return resource;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
