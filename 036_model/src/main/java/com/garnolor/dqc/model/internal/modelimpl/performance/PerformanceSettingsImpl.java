/*
 * Reads the child elements of one rule element into a parallelism level and an optional runtime
 * property set, reporting problems through the Messages object that init returns. The level is
 * taken either relative to the machine's processor count or as a fixed number. A runtime property
 * block is parsed by RuntimePropertiesImpl with the same Messages, so its warnings join the
 * result. init must run before the getters return anything other than the unset values.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import org.w3c.dom.Element;

class PerformanceSettingsImpl {

    /**
     * -1 means not configured. Every value init stores is at least 1, which lets the composed
     * settings tell the two apart.
     */
    private int parallelism = -1;
    private RuntimePropertiesImpl runtimeProperties = null;
    private final Rule parentRule;
    private final ILogger logger;
    private final IMessageResources msgResources;
    
    public PerformanceSettingsImpl(ILogger logger, IMessageResources msgResources, Rule parentRule) {
        this.logger = logger;
        this.msgResources = msgResources;
        this.parentRule = parentRule;
    }
    
    /**
     * The step identity is not consulted, so the same level is returned for every step.
     */
    public int getParallelismLevel(StepIdentification stepId) {
        return parallelism;
    }
    
    public RuntimePropertiesImpl getRuntimeProperties() {
        return runtimeProperties;
    }
    
    public Messages init(Element ruleEl) {
        Messages msgs = new Messages(logger, msgResources);
        int cpus = Runtime.getRuntime().availableProcessors();
        // Elements are applied in document order. When both level elements appear, or more than
        // one runtimeProperties block, the last one wins.
        for (Element el : XmlDomUtil.getChildElements(ruleEl)) {
            if ("relativeParallelismLevel".equals(el.getNodeName())) {
                String relParLevelStr = XmlDomUtil.getTextFromChilds(el);
                try {
                    double relParLevel = Double.parseDouble(relParLevelStr);
                    if (relParLevel <= 0) {
                        msgs.addMessage(Severity.WARN, "performance.settings.rel_par_level_not_positive", new Object[] { relParLevelStr }, null);
                    }
                    // Example: 0.5 with 8 processors rounds to 4, and 0.05 with 8 gives 0, which
                    // is raised to 1. A non-positive factor is warned about but still stored as 1.
                    parallelism = Math.max(1, (int)Math.round(relParLevel * cpus));
                } catch (NumberFormatException e) {
                    msgs.addMessage(Severity.ERROR, "performance.settings.number_fmt_exception", new Object[] { relParLevelStr }, e);
                }
            } else if ("fixedParallelismLevel".equals(el.getNodeName())) {
                String parLevelStr = XmlDomUtil.getTextFromChilds(el);
                try {
                    int parLevel = Integer.parseInt(parLevelStr);
                    if (parLevel <= 0) {
                        msgs.addMessage(Severity.WARN, "performance.settings.par_level_not_positive", new Object[] { parLevelStr }, null);
                    }
                    parallelism = Math.max(1, parLevel);
                } catch (NumberFormatException e) {
                    // ERROR marks the result fatal, so the provider drops the whole rule.
                    msgs.addMessage(Severity.ERROR, "performance.settings.number_fmt_exception", new Object[] { parLevelStr }, e);
                }
            } else if ("runtimeProperties".equals(el.getNodeName())) {
                runtimeProperties = new RuntimePropertiesImpl(el, msgResources, logger, msgs, parentRule);
            } else {
                msgs.addMessage(Severity.WARN, "performance.settings.unknown_element", new Object[] { el.getNodeName() }, null);
            }
        }
        return msgs;
    }
}
