/*
 * Routes each log call to appenders chosen by rules, where each rule ties a trace prefix and a
 * minimum level to an appender name. The constructor builds appenders from the config's factories,
 * using an Slf4jLogAppender when a factory throws IOException, then numbers the config rules into
 * loggingRules. On each call, findAppenders picks, for every appender, the matching rule with the
 * longest trace and keeps the appender if the level passes. The message is then added to
 * logHistory and sent to those appenders. Appenders and rules can change at runtime, and an
 * optional listener hears of appender creation and removal.
 */
package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;
import com.garnolor.dqc.commons.logging.config.LoggingRule;
import com.garnolor.dqc.commons.logging.factories.ILogAppenderFactory;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.Slf4jLogger;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rule based log writer.
 *
 */
public class RuleBasedLogWriter implements ILogWriter {
    /**
     * Maximum number of entries kept in logHistory; once it is exceeded, the oldest entry is
     * dropped.
     */
    private static final int DEFAULT_HISTORY_SIZE = 1000;

    private Map<String, ILogAppenderFactory> factories;
    /**
     * Maps a factory name to its live appender; rules find their appender by this name.
     */
    private Map<String, ILogAppender> appenders;
    /**
     * Rules are keyed by values taken from ruleIndex, which only grows, so a removed rule leaves a
     * gap and its key is never reused.
     */
    private Map<Integer, LoggingRule> loggingRules;
    private LogHistory logHistory;
    /**
     * Next rule key, incremented after each insertion, so the first rule gets 1.
     */
    private int ruleIndex = 1;
    private IAppenderContext context;

    private ILogAppenderListener listener;

    public RuleBasedLogWriter(LoggingConfigBean configBean, IAppenderContext context) {
        this(configBean, context, null);
    }

    /**
     * Creates RuleBasedLogWriter. If logger appender cannot be created, Slf4j appender is created instead.
     *
     * @param configBean    specified logging configuration
     * @param context       specified appender context
     * @param listener      specified appender listener
     */
    public RuleBasedLogWriter(LoggingConfigBean configBean, IAppenderContext context, ILogAppenderListener listener) {
        ILogger slf4jLogger = new Slf4jLogger();

        // Context and listener are assigned before the appender loop, because createAppender
        // passes context to each factory and reports to listener.
        this.context = context;
        this.listener = listener;

        factories = new HashMap<String, ILogAppenderFactory>();
        appenders = new HashMap<String, ILogAppender>();
        loggingRules = new HashMap<Integer, LoggingRule>();
        logHistory = new LogHistory(DEFAULT_HISTORY_SIZE);

        // An IOException from one factory does not stop the rest. That name is bound to an
        // Slf4jLogAppender, and the listener is told creation failed, along with the exception
        // message.
        for (ILogAppenderFactory factory : configBean.getAppenders()) {
            try {
                createAppender(factory);
            } catch (IOException e) {
                slf4jLogger.warn("Cannot create LogAppenderFactory! Slf4jLogAppender will be used instead.", e);
                appenders.put(factory.getName(), new Slf4jLogAppender());
                notifyAppenderCreated(factory.getName(), false, e.getMessage());
            }
        }

        for (LoggingRule rule : configBean.getLoggingRules()) {
            loggingRules.put(ruleIndex++, rule);
        }

        // Only warns; duplicate rules stay in loggingRules.
        checkDuplicitRules(loggingRules, slf4jLogger);
    }

    private void checkDuplicitRules(Map<Integer, LoggingRule> loggingRules, ILogger slf4jLogger) {
        Map<String, LoggingRule> ruleMap = new HashMap<String, LoggingRule>();

        for (LoggingRule rule : loggingRules.values()) {
            // The key joins the trace text and the appender name, e.g. trace {"a"} with appender
            // "file" gives "[a]file".
            String key = Arrays.toString(rule.getTrace()) + rule.getAppender();
            LoggingRule r = ruleMap.get(key);
            // The first rule seen for a key is kept in ruleMap; each later one only produces a
            // warning.
            if (r != null) {
                slf4jLogger
                        .warn(MessageFormat.format(
                                "Found duplicit rule for trace {0} and appender ''{1}''. Level {2} from the first rule will be used!",
                                rule.getTraceAsString(), rule.getAppender(), r.getLevel()));
            } else {
                ruleMap.put(key, rule);
            }
        }
    }

    /**
     * Gets all the appender factories. Returned collection is unmodifiable.
     *
     * @return all the appender factories
     */
    public Collection<ILogAppenderFactory> getAppenderFactories() {
        return Collections.unmodifiableCollection(factories.values());
    }

    /**
     * Gets all logging rules. Returned map is unmodifiable.
     *
     * @return all logging rules
     */
    public Map<Integer, LoggingRule> getLoggingRules() {
        return Collections.unmodifiableMap(loggingRules);
    }

    /**
     * Gets the log history.
     *
     * @return log history
     */
    public LogHistory getLogHistory() {
        return logHistory;
    }

    private void notifyAppenderCreated(String name, boolean success, String message) {
        if (listener != null) {
            listener.appenderCreated(name, success, message);
        }
    }

    private void notifyAppenderRemoved(String name) {
        if (listener != null) {
            listener.appenderRemoved(name);
        }
    }

    /**
     * Creates ILogAppender based on specified log appender factory.
     *
     * @param factory   specified log appender factory
     * @throws IOException if error occurs during log appender creating
     */
    public void createAppender(ILogAppenderFactory factory) throws IOException {
        AssertUtil.assertNotNull(factory.getName(), "factory name must be defined");
        // Names must be unique. A second factory with the same name throws IllegalStateException
        // before anything is stored.
        if (factories.containsKey(factory.getName())) {
            throw new IllegalStateException("Log Appender with name '" + factory.getName() + "' already exists.");
        }

        // The factory is stored before createLogAppender runs. If that call throws IOException,
        // the name stays in factories with no new appender.
        factories.put(factory.getName(), factory);
        appenders.put(factory.getName(), factory.createLogAppender(context));
        notifyAppenderCreated(factory.getName(), true, null);
    }

    /**
     * Removes appender with the specified name.
     *
     * @param name specified name
     */
    public void removeAppender(String name) {
        // Rules naming this appender are left in place. findAppenders then skips them, because the
        // lookup in appenders returns null.
        factories.remove(name);

        ILogAppender appender = appenders.remove(name);
        if (appender != null) {
            appender.dispose();
            notifyAppenderRemoved(name);
        }
    }

    /**
     * Creates logging rule for specified trace, level and appender.
     *
     * @param trace     specified trace
     * @param level     specified level
     * @param appender  specified appender
     */
    public void createLoggingRule(String[] trace, Level level, String appender) {
        // Replaces at most one rule with the same trace and appender. The break ends the iteration
        // right after removing from the map being iterated.
        for (Map.Entry<Integer, LoggingRule> entry : loggingRules.entrySet()) {
            LoggingRule rule = entry.getValue();
            if (Arrays.equals(rule.getTrace(), trace) && rule.getAppender().equals(appender)) {
                removeLoggingRule(entry.getKey());
                break;
            }
        }

        // The new rule always takes a fresh index, so a replaced rule ends up under a different
        // key.
        loggingRules.put(ruleIndex++, new LoggingRule(trace, level, appender));
    }

    /**
     * Removes logging rule with the specified index.
     *
     * @param index specified index
     */
    public void removeLoggingRule(int index) {
        loggingRules.remove(index);
    }

    @Override
    public void log(Level level, String[] trace, String message) {
        log(level, trace, message, null);
    }

    @Override
    public void log(Level level, String[] trace, String message, Throwable t) {
        Collection<ILogAppender> appenders = findAppenders(level, trace);

        // History is recorded only when at least one appender accepts the message.
        if (appenders.size() > 0) {
            logHistory.add(level, trace, message, t);

            for (ILogAppender appender : appenders) {
                appender.log(level, trace, message, t);
            }
        }
    }

    @Override
    public void dispose() {
        // Factories keep their entries here, so createAppender with a name used before still
        // throws.
        for (ILogAppender appender : appenders.values()) {
            appender.dispose();
        }
        appenders.clear();
        loggingRules.clear();
        logHistory.clear();
    }

    private Collection<ILogAppender> findAppenders(Level level, String[] trace) {
        Map<String, LoggingRule> aMap = new HashMap<String, LoggingRule>();

        // For each appender, keeps the matching rule with the longest trace. E.g. for trace
        // {"db","sql"}, rules {"db"} and {"db","sql"} on one appender leave {"db","sql"}. On equal
        // length, the rule iterated first stays.
        for (LoggingRule rule : loggingRules.values()) {
            if (isSubArray(rule.getTrace(), trace)) {
                LoggingRule bestRule = aMap.get(rule.getAppender());
                if ((bestRule == null) || (bestRule.getTrace().length < rule.getTrace().length)) {
                    aMap.put(rule.getAppender(), rule);
                }
            }
        }

        List<ILogAppender> result = new ArrayList<ILogAppender>();
        for (LoggingRule rule : aMap.values()) {
            // Only the most specific rule's level is checked. E.g. rule {"db"} at INFO and rule
            // {"db","sql"} at DEBUG let a DEBUG message with trace {"db","sql"} through.
            if (level.intValue() >= rule.getLevel().intValue()) {
                ILogAppender appender = appenders.get(rule.getAppender());
                // A rule naming an appender that is missing or removed is ignored.
                if (appender != null) {
                    result.add(appender);
                }
            }
        }

        return result;
    }

    private boolean isSubArray(String[] left, String[] right) {
        // An empty rule trace passes this check and the loop below, so it matches every call's
        // trace.
        if (left.length > right.length) {
            return false;
        }

        for (int i = 0; i < left.length; i++) {
            if (!left[i].equals(right[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Told when createAppender or the constructor binds a name (success false, with the exception
     * message, when the Slf4j fallback was used) and when removeAppender disposes an appender.
     */
    public interface ILogAppenderListener {
        void appenderCreated(String name, boolean success, String message);

        void appenderRemoved(String name);
    }
}
