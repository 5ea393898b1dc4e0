/*
 * Answers typed property lookups for one step by asking each matched rule's property set in
 * priority order and taking the first non-null answer. When no rule answers, the lookup goes to
 * the fallback IRuntimeProperties, with the key passed through stepId.getKeyFullPath and the
 * caller's default handed on. Every lookup logs its result at debug level, using a separate
 * message when the returned value equals the caller's default. getSubproperties builds a new
 * instance of this class over a reordered list that shares the same fallback, step and logger.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;

class ComposedRuntimeProperties implements IRuntimeProperties {

    /**
     * Ordered highest priority first. A rule whose value cannot be parsed returns null for it, so
     * the search goes on to the next rule.
     */
    private final Collection<RuntimePropertiesImpl> runProps;
    private final IRuntimeProperties defaultRuntimeProperties;
    private final ILogger logger;
    private final StepIdentification stepId;
    private final IMessageResources messageResources = PluginConfiguration.getInstance()
            .getMessageResources();
    
    public ComposedRuntimeProperties(Collection<RuntimePropertiesImpl> runProps, IRuntimeProperties defaultRuntimeProperties, StepIdentification stepId, ILogger logger) {
        this.runProps = runProps;
        this.defaultRuntimeProperties = defaultRuntimeProperties;
        this.stepId = stepId;
        this.logger = logger;
    }

    @Override
    public int getIntProperty(String key, int defaultValue) {
        for (RuntimePropertiesImpl rp : runProps) {
            Integer p = rp.getIntProperty(key, stepId);
            if (p != null) {
                logGet(key, p);
                return p;
            }
        }
        int defaultIntValue = defaultRuntimeProperties.getIntProperty(stepId.getKeyFullPath(key), defaultValue);
        // Equality with the caller's default decides which message is logged. A fallback that
        // explicitly holds the same value, e.g. 10 when 10 was also passed in, is still logged as
        // a default.
        if (defaultIntValue == defaultValue) {
            logGetDefault(key, defaultIntValue);
        } else {
            logGet(key, defaultIntValue);
        }
        return defaultIntValue;
    }

    @Override
    public long getLongProperty(String key, long defaultValue) {
        for (RuntimePropertiesImpl rp : runProps) {
            Long p = rp.getLongProperty(key, stepId);
            if (p != null) {
                logGet(key, p);
                return p;
            }
        }
        long defaultLongValue = defaultRuntimeProperties.getLongProperty(stepId.getKeyFullPath(key), defaultValue);
        if (defaultLongValue == defaultValue) {
            logGetDefault(key, defaultLongValue);
        } else {
            logGet(key, defaultLongValue);
        }
        return defaultLongValue;
    }

    private void logGetDefault(String key, Object defaultValue) {
        String msg = messageResources.getMessage("performance.settings.get_property_default", new Object[] { stepId, key, defaultValue });
        logger.debug(msg);
    }

    private void logGet(String key, Object value) {
        String msg = messageResources.getMessage("performance.settings.get_property", new Object[] { stepId, key, value });
        logger.debug(msg);
    }

    @Override
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        for (RuntimePropertiesImpl rp : runProps) {
            Boolean p = rp.getBooleanProperty(key, stepId);
            if (p != null) {
                logGet(key, p);
                return p;
            }
        }
        boolean defaultBooleanValue = defaultRuntimeProperties.getBooleanProperty(stepId.getKeyFullPath(key), defaultValue);
        if (defaultBooleanValue == defaultValue) {
            logGetDefault(key, defaultBooleanValue);
        } else {
            logGet(key, defaultBooleanValue);
        }
        return defaultBooleanValue;
    }

    @Override
    public String getStringProperty(String key, String defaultValue) {
        for (RuntimePropertiesImpl rp : runProps) {
            String p = rp.getStringProperty(key, stepId);
            if (p != null) {
                logGet(key, p);
                return p;
            }
        }
        String defaultStringValue = defaultRuntimeProperties.getStringProperty(stepId.getKeyFullPath(key), defaultValue);
        // Strings may be null, and == would compare references, so the comparison goes through
        // ObjectUtils.objectsEqual.
        if (ObjectUtils.objectsEqual(defaultValue, defaultStringValue)) {
            logGetDefault(key, defaultStringValue);
        } else {
            logGet(key, defaultStringValue);
        }
        return defaultStringValue;
    }

    public IRuntimeProperties getSubproperties(String subElement) {
        // Each rule contributes either its block registered under exactly this name or, when it
        // has none, its whole property set; the original sets are then appended. A named block
        // from any rule is therefore consulted before the top-level values of any rule. Example:
        // with rules [B, A], where B has a block 'x' holding k and A has k at top level, the list
        // is [B.x, A, B, A] and B's block answers for k.
        Collection<RuntimePropertiesImpl> subPropertiesColl = new ArrayList<RuntimePropertiesImpl>();
        for (RuntimePropertiesImpl rp : runProps) {
            RuntimePropertiesImpl subProperties = rp.getSubproperties(subElement);
            subPropertiesColl.add(subProperties);
        }
        // The list is empty only when no rule had runtime properties, and then null is returned
        // instead of a composite.
        if (subPropertiesColl.size() == 0) {
            return null;
        }
        for (RuntimePropertiesImpl rp : runProps) {
            subPropertiesColl.add(rp);
        }
        return new ComposedRuntimeProperties(subPropertiesColl, defaultRuntimeProperties, stepId, logger);
    }

}
