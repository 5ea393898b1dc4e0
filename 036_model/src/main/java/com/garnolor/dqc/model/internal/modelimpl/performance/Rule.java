/*
 * Represents one rule element: up to two regular expressions that select steps by id and by class
 * name, plus the performance settings read from the same element. init compiles the patterns and
 * reports any stepRule that cannot select steps as an error. It then parses the settings and
 * returns a Messages result whose fatal flag the provider uses to keep or drop the rule. A
 * defaultSettings element gets no patterns and so matches every step.
 */
package com.garnolor.dqc.model.internal.modelimpl.performance;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Element;

class Rule {

    /**
     * Null means that criterion is not used; both null marks the default rule for matches and
     * toString.
     */
    private Pattern stepIdCompiledPattern;
    private Pattern stepClassCompiledPattern;
    private String stepIdPattern;
    private String stepClassPattern;
    private PerformanceSettingsImpl perfSettingsImpl;
    private final IMessageResources msgResources;
    private final ILogger logger;
    
    
    public Rule(IMessageResources msgResources, ILogger logger) {
        this.msgResources = msgResources;
        this.logger = logger;
    }

    public Messages init(Element ruleEl) {
        Messages msgs = new Messages(logger, msgResources);
        try {
            String ruleElName = ruleEl.getNodeName();
            if ("defaultSettings".equals(ruleElName)) {
                // default values
                stepIdCompiledPattern = null;
                stepClassCompiledPattern = null;
            } else {
                String idMatchAttr = XmlDomUtil.getAttributeValue(ruleEl, "idMatch");
                String classMatchAttr = XmlDomUtil.getAttributeValue(ruleEl, "classMatch");
                // An absent attribute disables that criterion. An invalid expression is an ERROR,
                // so the rule is dropped even if the other expression compiled.
                if (idMatchAttr != null) {
                    try {
                        stepIdCompiledPattern = Pattern.compile(idMatchAttr);
                        stepIdPattern = idMatchAttr;
                    } catch (PatternSyntaxException e) {
                        msgs.addMessage(Severity.ERROR, "performance.settings.wrong_regex", new Object[]{idMatchAttr}, e);
                    }
                } else {
                    stepIdCompiledPattern = null;
                    stepIdPattern = null;
                }
                if (classMatchAttr != null) {
                    try {
                        stepClassCompiledPattern = Pattern.compile(classMatchAttr);
                        stepClassPattern = classMatchAttr;
                    } catch (PatternSyntaxException e) {
                        msgs.addMessage(Severity.ERROR, "performance.settings.wrong_regex", new Object[]{classMatchAttr}, e);
                    }
                } else {
                    stepClassPattern = null;
                    stepClassCompiledPattern = null;
                }
                // Without at least one criterion, a stepRule would match every step like the
                // default rule, so it is reported as an error and dropped.
                if (stepClassCompiledPattern == null && stepIdCompiledPattern == null) {
                    msgs.addMessage(Severity.ERROR, "performance.settings.no_matcher", new Object[0], null);
                }
            }
            perfSettingsImpl = new PerformanceSettingsImpl(logger, msgResources, this);
            // The settings are parsed even after a pattern error, so their warnings are still
            // logged.
            msgs.addSubMessages(perfSettingsImpl.init(ruleEl));
        } catch (Exception e) {
            // Reported as FATAL, which sets the fatal flag, so the provider drops the rule.
            msgs.addMessage(Severity.FATAL, "performance.settings.fatal_error_occured", new Object[0], e);
        }
        return msgs;
    }

    /**
     * matches() requires the whole string to match: idMatch 'load.*' accepts 'loadOrders' but not
     * 'preload'.
     */
    public boolean matches(String stepId, String stepClass) {
        if (stepIdCompiledPattern == null && stepClassCompiledPattern == null) {
            return true;
        }
        // With both patterns set, a step must satisfy both; with only one set, that one decides.
        if (stepIdCompiledPattern != null && stepClassCompiledPattern != null) {
            return stepClassCompiledPattern.matcher(stepClass).matches() && stepIdCompiledPattern.matcher(stepId).matches();
        }
        return (stepIdCompiledPattern != null && stepIdCompiledPattern.matcher(stepId).matches())
            || (stepClassCompiledPattern != null && stepClassCompiledPattern.matcher(stepClass).matches());
    }

    public PerformanceSettingsImpl getPerfSettingsImpl() {
        return perfSettingsImpl;
    }

    @Override
    public String toString() {
        if (stepClassCompiledPattern == null && stepIdCompiledPattern == null) {
            return "defaultRule";
        }
        // With both patterns the parts are joined without a separator, e.g.
        // idMatch:'a.*'classMatch:'.*Step'.
        StringBuilder sb = new StringBuilder();
        if (stepIdCompiledPattern != null) {
            sb.append("idMatch:'").append(stepIdPattern).append("'");
        }
        if (stepClassCompiledPattern != null) {
            sb.append("classMatch:'").append(stepClassPattern).append("'");
        }
        return sb.toString();
    }

}
