/*
 * Loads step rules from a performance settings XML file and gives each process step a composite of
 * the settings of every rule matching it. init builds the rule list once: an optional
 * defaultSettings element first, then each stepRule under rules, dropping any rule whose parsing
 * was fatal. The rules are stored reversed so later entries come first. getPerformanceSettings
 * filters that array for a step and wraps the matches, in that order, with the fallback settings
 * from the constructor. Before any init, or after a missing file, the rule array is empty and
 * every step gets the fallback values.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.UseDefaultPerformanceSettings;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Provides PerformanceSettings read from xml file
 */
public class PerformanceSettingsProvider {

    private final ILogger logger;
    /**
     * Starts empty so that getPerformanceSettings works without init.
     */
    private Rule[] priorityOrderedRules = new Rule[0];
    private final IPerformanceSettings defaultPerfSettings;
    private final IMessageResources msgResources = PluginConfiguration.getInstance().getMessageResources();

    /**
     * Create the PerformanceSettings provider
     * 
     * @param logger  the logger
     * @param defaultPerfSettings the fallback settings, or null to use the built-in defaults
     */
    public PerformanceSettingsProvider(ILogger logger, IPerformanceSettings defaultPerfSettings) {
        AssertUtil.assertNotNull(logger, "Internal error.");
        this.logger = logger;
        if (defaultPerfSettings != null) {
            this.defaultPerfSettings = defaultPerfSettings;
        } else {
            this.defaultPerfSettings = UseDefaultPerformanceSettings.INSTANCE;
        }
    }

    
    /**
     * Parses xml file and read the PerformanceSettings
     * 
     * @param perfSettingsFile
     */
    public void init(File perfSettingsFile) {
        // A missing file is not reported, and the provider keeps whatever rules it already has.
        if (perfSettingsFile == null || !perfSettingsFile.exists()) {
            return;
        }
        Element rootEl;
        try {
            rootEl = XmlDomUtil.createRootElement(perfSettingsFile);
        } catch (Exception e) {
            // A parse failure is logged with the file's absolute path and otherwise ignored,
            // leaving earlier rules in place.
            logger.warn(msgResources.getMessage("performance.settings.error_when_parsing_xml", new Object[] { perfSettingsFile.getAbsolutePath() }), e);
            return;
        }
        init(rootEl);
    }

    /**
     * Each call replaces the whole rule array, so rules from an earlier init are discarded.
     */
    public void init(Element rootEl) {
        Collection<Rule> rules = new ArrayList<Rule>();
        Messages msgs = new Messages(logger, msgResources);
        // add default rules
        Element defaultSettingsEl = XmlDomUtil.getSingleChild(rootEl, "defaultSettings", false);
        if (defaultSettingsEl != null) {
            addRule(rules, msgs, defaultSettingsEl);
        }
        // add rest of the rules
        Element[] getRulesEls = getRulesEls(rootEl);
        for (Element el : getRulesEls) {
            addRule(rules, msgs, el);
        }
        // reverse the order so that later rules take priority
        priorityOrderedRules = new Rule[rules.size()];
        int i = priorityOrderedRules.length -1;
        for (Rule rule : rules) {
            priorityOrderedRules[i--] = rule;
        }
    }
    
    private Element[] getRulesEls(Element rootEl) {
        Element rulesEl = XmlDomUtil.getSingleChild(rootEl, "rules", false);
        if (rulesEl == null) {
            return new Element[0];
        }
        return XmlDomUtil.getChildElementsByTagName(rulesEl, "stepRule");
    }

    private void addRule(Collection<Rule> rules, Messages msgs, Element el) {
        Rule rule = new Rule(msgResources, logger);
        Messages ruleMsgs = rule.init(el);
        // A rule is kept only if no ERROR or FATAL message arose while reading it; warnings alone
        // do not drop it.
        if (!ruleMsgs.isFatal()) {
            rules.add(rule);
        }
        msgs.addSubMessages(ruleMsgs);
    }


    /**
     * returns PerformanceSettings for given stepConfig
     * 
     * @param stepConfig
     */
    public IPerformanceSettings getPerformanceSettings(String[] stepContainerPath, IProcessStepConfig stepConfig) {
        String stepId = stepConfig.getId();
        // classMatch patterns are tested against the canonical class name of the configuration
        // object passed in.
        String stepClass = stepConfig.getClass().getCanonicalName();
        Collection<Rule> matchingRules = new ArrayList<Rule>();
        for (Rule rule : priorityOrderedRules) {
            if (rule.matches(stepId, stepClass)) {
                matchingRules.add(rule);
            }
        }
        StepIdentification stepIdentification = new StepIdentification(stepContainerPath, stepId, stepConfig.getClass());
        return new ComposedPerformanceSettingsImpl(matchingRules.toArray(new Rule[matchingRules.size()]), defaultPerfSettings, logger, stepIdentification);
    }

}
