/*
 * Holds the name/value pairs of one runtimeProperties element, together with named subProperties
 * blocks parsed recursively into instances of this class. Values are kept as strings and parsed on
 * each typed lookup. A key that is absent is passed on to the parent set when one exists. An
 * absent or unparseable value yields null, so the composing class moves on to the next rule.
 * Malformed property and subProperties elements are reported as warnings to the Messages object
 * given to the constructor and are skipped.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

class RuntimePropertiesImpl {

    /**
     * Raw strings, parsed again on every typed get.
     */
    private final Map<String, String> properties = new HashMap<String, String>(); 
    /**
     * Keyed by the elementNameMatch attribute and looked up by exact string in getSubproperties.
     */
    private final Map<String, RuntimePropertiesImpl> name2subProperties = new HashMap<String, RuntimePropertiesImpl>();
    private final Rule parentRule;
    private final RuntimePropertiesImpl parent;
    private final ILogger logger;
    private final IMessageResources msgResources;
    
    public RuntimePropertiesImpl(Element rootEl, IMessageResources msgResources, ILogger logger, Messages msgs, Rule parentRule) {
        this(rootEl, logger, msgResources, msgs, parentRule, null);
    }

    public RuntimePropertiesImpl(Element rootEl, ILogger logger, IMessageResources msgResources, Messages msgs, Rule parentRule, RuntimePropertiesImpl parent) {
        this.logger = logger;
        this.msgResources = msgResources;
        this.parentRule = parentRule;
        this.parent = parent;
        // Child elements other than property and subProperties are ignored without a message. A
        // repeated property name or block name replaces the earlier entry.
        for (Element el : XmlDomUtil.getChildElements(rootEl)) {
            if ("property".equals(el.getNodeName())) {
                String name = XmlDomUtil.getAttributeValue(el, "name");
                String value = XmlDomUtil.getAttributeValue(el, "value");
                if (name == null) {
                    msgs.addMessage(Severity.WARN, "performance.settings.property_name_null", new Object[]{}, null);
                } else if (value == null){
                    msgs.addMessage(Severity.WARN, "performance.settings.property_value_null", new Object[]{}, null);
                } else {
                    properties.put(name, value);
                }
            } else if ("subProperties".equals(el.getNodeName())) {
                String elementNameMatch = XmlDomUtil.getAttributeValue(el, "elementNameMatch");
                if (elementNameMatch == null) {
                    msgs.addMessage(Severity.WARN, "performance.settings.no_elementNameMatch", new Object[]{}, null);
                } else {
                    // Nested blocks are built with the five-argument constructor, which passes a
                    // null parent. A key missing from a block is therefore not looked up in the
                    // enclosing set here; ComposedRuntimeProperties.getSubproperties supplies that
                    // fallback by appending the enclosing sets.
                    name2subProperties.put(elementNameMatch, new RuntimePropertiesImpl(el, msgResources, logger, msgs, parentRule));
                }
            }
        }
    }

    /**
     * stepId is only passed along to the parent lookup and is not otherwise used.
     */
    public Integer getIntProperty(String key, StepIdentification stepId) {
        String val = properties.get(key);
        if (val == null) {
            if (parent != null) {
                return parent.getIntProperty(key, stepId);
            }
            return null;
        }
        // An unparseable value is logged and treated as absent rather than thrown. For example,
        // 'abc' here lets a lower-priority rule or the fallback answer.
        try {
            return ParseUtils.parseInt(val);
        } catch (NumberFormatException e) {
            logger.warn(msgResources.getMessage("performance.settings.error_when_getting_int_property", new Object[]{key, val}));
            return null;
        }
    }

    public Long getLongProperty(String key, StepIdentification stepId) {
        String val = properties.get(key);
        if (val == null) {
            if (parent != null) {
                return parent.getLongProperty(key, stepId);
            }
            return null;
        }
        try {
            return ParseUtils.parseLong(val);
        } catch (NumberFormatException e) {
            logger.warn(msgResources.getMessage("performance.settings.error_when_getting_long_property", new Object[]{key, val}));
            return null;
        }
    }

    public Boolean getBooleanProperty(String key, StepIdentification stepId) {
        String val = properties.get(key);
        if (val == null) {
            if (parent != null) {
                return parent.getBooleanProperty(key, stepId);
            }
            return null;
        }
        try {
            return ParseUtils.parseBool(val);
        } catch (NumberFormatException e) {
            logger.warn(msgResources.getMessage("performance.settings.error_when_getting_long_property", new Object[]{key, val}));
            return null;
        }
    }

    public String getStringProperty(String key, StepIdentification stepId) {
        String s = properties.get(key);
        if (s == null) {
            if (parent != null) {
                return parent.getStringProperty(key, stepId);
            }
            return null;
        }
        // Strings need no parsing, so a present value is returned as stored.
        return s;
    }

    /**
     * Returns this set itself rather than null when no block has that name, so every rule
     * contributes an entry to a composite built for a sub-element.
     */
    public RuntimePropertiesImpl getSubproperties(String subElement) {
        RuntimePropertiesImpl subProperties = name2subProperties.get(subElement);
        if (subProperties != null) {
            return subProperties;
        }
        return this;
    }
}
