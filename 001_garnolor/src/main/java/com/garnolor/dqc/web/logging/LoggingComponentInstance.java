/*
 * Builds the server's rule-based log writer during construction and installs it as the logging
 * provider of the registered ILoggingEngine. The configuration comes from the component's
 * configured file. When that path is blank, missing or unreadable, it comes instead from the
 * runtime logging configuration or a built-in console setup. Health sensors under a "logAppenders"
 * group report configuration problems and the outcome of each appender's creation. start() adds a
 * log history page and menu entry when a web console is registered, and saveConfigBean writes a
 * configuration back to the file chosen during construction.
 */
package com.garnolor.dqc.web.logging;

import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.appenders.LogAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;
import com.garnolor.dqc.commons.logging.config.LoggingRule;
import com.garnolor.dqc.commons.logging.factories.ILogAppenderFactory;
import com.garnolor.dqc.commons.logging.factories.Slf4jLogAppenderFactory;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.logging.ILoggingEngine;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.console.IWebConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The logging server component instance.
 *
 */
public class LoggingComponentInstance extends BaseServerComponentInstance {

    private IServerConfig serverConfig;
    /**
     * Starts as the component's configured path; createDefaultLoggingConfig replaces it with the
     * runtime configuration path when it uses one, and saveConfigBean writes to whatever it then
     * holds.
     */
    private String configFile;
    private ILoggingEngine loggingEngine;
    private RuleBasedLogWriter logWriter;

    public ILoggingEngine getLoggingEngine() {
        return loggingEngine;
    }

    public RuleBasedLogWriter getLogWriter() {
        return logWriter;
    }

    public LoggingComponentInstance(IServerConfig serverConfig, ILogger logger, LoggingComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.serverConfig = serverConfig;
        this.configFile = configBean.getConfigFile();

        ServiceRegistry registry = serverConfig.getServiceRegistry();

        IHealthStatusProviderService hsps = registry.findService(IHealthStatusProviderService.class);

        // The configuration sensor and one sensor per appender are created in this group, which
        // the listener below also uses.
        final ISensorGroupProvider loggingSensor = hsps.getRootSensorGroupProvider().createSubGroup("logAppenders", "Log Appenders");

        // Stays null when no file is configured or getFile throws; a resolved but missing file is
        // still passed on to the LogAppenderContext.
        File file = null;

        // the configuration for the logging engine
        LoggingConfigBean loggingConfig = null;
        if (StringUtil.trimToNull(configFile) != null) {
            try {
                file = serverConfig.getFileSystem().getFile(configFile);
                // A missing file is not fatal: it raises MAJOR_FAILURE on the "configuration"
                // sensor and falls back to the default configuration.
                if (!file.exists()) {
                    ISensorProvider sensor = loggingSensor.createSensor("configuration", "configuration");
                    sensor.setState(HealthState.MAJOR_FAILURE, "logging.cannotFindConfig", new Object[]{configFile});
                    getLogger().warn("Logging setup file '" + configFile + "' does not exist - switching to defaults");

                    loggingConfig = createDefaultLoggingConfig();
                } else {
                    loggingConfig = loadConfigBean(file);
                    getLogger().info("Switching to logging setup from " + configFile);
                }
            } catch (Throwable e) {
                ISensorProvider sensor = loggingSensor.createSensor("configuration", "configuration");
                sensor.setState(HealthState.MAJOR_FAILURE, "logging.cannotLoadConfig", new Object[]{configFile, e.getMessage()});
                getLogger().warn("Cannot load logging configuration - switching to defaults", e);

                loggingConfig = createDefaultLoggingConfig();
            }
        } else {
            getLogger().info("no local logging defined, falling back");

            loggingConfig = createDefaultLoggingConfig();
        }

        // Keeps one sensor per appender name: a created appender gets OK, or WARNING with the
        // writer's message, and a removed one has its sensor dropped.
        RuleBasedLogWriter.ILogAppenderListener logAppenderListener = new RuleBasedLogWriter.ILogAppenderListener() {

            @Override
            public void appenderRemoved(String name) {
                loggingSensor.removeSensor(name);
            }

            @Override
            public void appenderCreated(String name, boolean success, String message) {
                ISensorProvider sensor = loggingSensor.createSensor(name, name);
                if (success) {
                    sensor.setState(HealthState.OK);
                } else {
                    sensor.setState(HealthState.WARNING, message, new Object[0]);
                }
            }
        };

        IDatabaseSupport dbSupport = serverConfig.getServiceRegistry().findService(IDatabaseSupport.class);
        // The writer is built from the chosen configuration with a context holding the config
        // file, the database support service and the registry; the listener has to exist first
        // because it is a constructor argument.
        logWriter = new RuleBasedLogWriter(loggingConfig, new LogAppenderContext(file, dbSupport,
                serverConfig.getServiceRegistry()), logAppenderListener);

        loggingEngine = registry.findService(ILoggingEngine.class);
        // Installs the writer as the engine's logging provider as the last step of construction.
        loggingEngine.setLoggingProvider(logWriter);
    }

    /**
     * Loads the file named by the runtime logging configuration when one is set, and records that
     * path in configFile so saves go there; a load failure is wrapped in WrappingRuntimeException.
     * Without a runtime setting it builds a config with one Slf4j appender named "console" and one
     * rule made from an empty name array, Level.INFO and that appender's name.
     */
    private LoggingConfigBean createDefaultLoggingConfig() {
        String runtimeLogConfig = StringUtil.trimToNull(serverConfig.getLoggingConfig());
        LoggingConfigBean cfg = null;
        if (runtimeLogConfig != null) {
            getLogger().info("using logging configuration found in RuntimeConfiguration");

            try {
                cfg = loadConfigBean(serverConfig.getFileSystem().getFile(runtimeLogConfig));
            } catch (Exception e) {
                throw new WrappingRuntimeException(e);
            }

            configFile = runtimeLogConfig;
        } else {
            getLogger().info("no logging configuration found, falling back to defaults");

            cfg = new LoggingConfigBean();
            Slf4jLogAppenderFactory console = new Slf4jLogAppenderFactory();
            console.setName("console");
            cfg.setAppenders(new ILogAppenderFactory[]{ console });
            cfg.setLoggingRules(new LoggingRule[]{ new LoggingRule(new String[]{}, Level.INFO, console.getName()) });
        }
        return cfg;
    }

    // -------------------------------------------------------------------------
    // IServerComponentInstance interface
    // -------------------------------------------------------------------------

    @Override
    public void start() throws Exception {
        // The history page is registered only when a web console service is found; the menu link
        // is the page root with a trailing slash.
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        IWebConsole webConsole = registry.findService(IWebConsole.class);
        if (webConsole != null) {
            // register the history page
            webConsole.registerPageHandler(LogHistoryPage.PATH_ROOT, new LogHistoryPage(logWriter));

            // display menu item
            webConsole.registerMenuItem("wc.menu.group.resources",
                    "web.page.logHistory.title", LogHistoryPage.PATH_ROOT + "/");
        }
    }

    /**
     * Nothing is released on stop; the writer stays set as the engine's provider.
     */
    @Override
    public void stop() throws Exception {
        // nothing to do
    }

    // -------------------------------------------------------------------------
    // Config file load / save
    // -------------------------------------------------------------------------

    /**
     * Loads bean from configuration file.
     *
     * @param configFile The file with configuration.
     * @return Configuration of logging.
     * @throws ReflectionException
     * @throws SAXException
     * @throws IOException
     */
    private LoggingConfigBean loadConfigBean(File configFile) throws ReflectionException, SAXException, IOException {
        // The stream is closed in finally whether or not setUpBean throws, and an IOException from
        // close propagates.
        InputStream is = null;
        try {
            is = new FileInputStream(configFile);
            LoggingConfigBean configBean = new LoggingConfigBean();
            BeanUtil.setUpBean(configBean, is);
            return configBean;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Writes specified configuration to the desired configuration file.
     *
     * @param configBean The configuration to write.
     * @throws PathException
     * @throws SAXException
     * @throws IOException
     * @throws ReflectionException
     */
    public void saveConfigBean(LoggingConfigBean configBean) throws PathException, SAXException, IOException,
            ReflectionException {
        // The XML is built and serialised in memory before the file is opened (and truncated).
        Element elem = XmlDomUtil.createRootElementFromString("<loggingConfig/>");
        BeanUtil.writeDown(elem, configBean);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XmlDomUtil.writeXml(elem, buffer);
        // Opening the stream truncates the file named by configFile; a write failure propagates,
        // while a failure closing the stream is ignored.
        FileOutputStream os = new FileOutputStream(serverConfig.getFileSystem().getFile(configFile));
        try {
            os.write(buffer.toByteArray());
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
