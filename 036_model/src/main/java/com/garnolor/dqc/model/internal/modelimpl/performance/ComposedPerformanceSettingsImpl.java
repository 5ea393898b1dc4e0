/*
 * Combines the performance settings of every rule that matched one step with a fallback settings
 * object. The constructor copies each rule's PerformanceSettingsImpl in the given priority order.
 * It also gathers the non-null runtime property sets of those same rules, in the same order, into
 * one ComposedRuntimeProperties. That object shares the fallback's runtime properties, the step
 * identity and the logger. Parallelism is resolved on every call: the rule settings are scanned
 * first, and the fallback is used only when none of them has a positive level.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;

import java.util.ArrayList;
import java.util.Collection;

class ComposedPerformanceSettingsImpl implements IPerformanceSettings {

    /**
     * Kept in the same order as the rules array passed in, so index 0 holds the highest-priority
     * rule.
     */
    private final PerformanceSettingsImpl[] perfSettings;
    private final IRuntimeProperties runtimeProperties;
    private final IPerformanceSettings defaultPerfSettings;
    private final StepIdentification stepId;
    private final ILogger logger;
    private final IMessageResources messageResources = PluginConfiguration.getInstance()
            .getMessageResources();
    
    public ComposedPerformanceSettingsImpl(Rule[] rules, IPerformanceSettings defaultPerfSettings, ILogger logger, StepIdentification stepId) {
        this.defaultPerfSettings = defaultPerfSettings;
        this.logger = logger;
        this.stepId = stepId;
        perfSettings = new PerformanceSettingsImpl[rules.length];
        int i = 0;
        for (Rule r : rules) {
            perfSettings[i] = r.getPerfSettingsImpl();
            i++;
        }
        // Rules without a runtimeProperties element contribute nothing here, so this list can be
        // shorter than perfSettings or empty.
        Collection<RuntimePropertiesImpl> runPropsColl = new ArrayList<RuntimePropertiesImpl>();
        for (PerformanceSettingsImpl ps : perfSettings) {
            RuntimePropertiesImpl rp = ps.getRuntimeProperties();
            if (rp != null) {
                runPropsColl.add(rp);
            }
        }
        runtimeProperties = new ComposedRuntimeProperties(runPropsColl, defaultPerfSettings.getRuntimeProperties(), stepId, logger);
    }
    
    @Override
    public int getParallelismLevel() {
        // A rule's level stays -1 unless its XML set one, and a level that was set is at least 1.
        // The > 0 test therefore skips exactly the rules that never set a level. Example: levels
        // [-1, 4, 2] yield 4.
        for (PerformanceSettingsImpl r : perfSettings) {
            int parallelismLevel = r.getParallelismLevel(stepId);
            if (parallelismLevel > 0) {
                logGet(parallelismLevel);
                return parallelismLevel;
            }
        }
        int defaultParallelismLevel = defaultPerfSettings.getParallelismLevel();
        logGet(defaultParallelismLevel);
        return defaultParallelismLevel;
    }

    private void logGet(int parallelismLevel) {
        String msg = messageResources.getMessage("performance.settings.log_parallelism", new Object[] { stepId, parallelismLevel });
        logger.debug(msg);
    }

    @Override
    public IRuntimeProperties getRuntimeProperties() {
        return runtimeProperties;
    }
}
