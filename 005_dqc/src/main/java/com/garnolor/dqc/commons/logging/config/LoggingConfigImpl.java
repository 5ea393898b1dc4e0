package com.garnolor.dqc.commons.logging.config;

import com.garnolor.dqc.commons.logging.appenders.IAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.appenders.LevelAwareLogWriter;
import com.garnolor.dqc.commons.logging.appenders.LogAppenderContext;
import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;
import com.garnolor.dqc.commons.logging.appenders.StdOutLogWriter;
import com.garnolor.dqc.commons.logging.loggers.StructuredLogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Encapsulates the logic to locate logging config.
 */
public class LoggingConfigImpl {
    private File configFile;
    private LoggingConfigBean configBean;
    private ServiceRegistry serviceRegistry;

    /**
     * Creates logging config which reads data from default location of logging.xml file (the file
     * must reside in current folder and is not modified after creation). If the file does not exist,
     * default StdOut console logging is used.
     */
    public LoggingConfigImpl() {
        this.configFile = new File("logging.xml");
        // A missing file leaves configFile null, which makes createLogWriter fall back to the
        // stdout writer. The existence check happens only here, so a file created later is not
        // picked up.
        if (!this.configFile.exists()) {
            this.configFile = null;
        }
    }

    /**
     * Creates logging config which reads data from given logging.xml file (the file must not be
     * modified after creation)
     */
    public LoggingConfigImpl(final File configFile, final ServiceRegistry serviceRegistry) {
        AssertUtil.assertNotNull(configFile, "configFile cannot be null");
        this.configFile = configFile;
        this.serviceRegistry = serviceRegistry;
    }

    /**
     * Creates logging config embedded under given element of some bigger XML
     */
    public LoggingConfigImpl(final Element configElement) {
        AssertUtil.assertNotNull(configElement, "configElement cannot be null");

        // After the assertion above this branch always runs; the config bean is filled directly
        // from the element, so no file is read later.
        if (configElement != null) {
            try {
                this.configBean = new LoggingConfigBean();
                BeanUtil.setUpBean(configBean, configElement);
            } catch (ReflectionException e) {
                // Only the message is kept; the original exception is not attached as the cause.
                throw new IllegalStateException("Logging config error: " + e.getMessage());
            }
        }
    }

    /**
     * Create standard logger with attached {@link ILogWriter} for logging messages.
     */
    public StructuredLogger createLogger() {
        return new StructuredLogger(createLogWriter(null));
    }

    /**
     * Create {@link ILogWriter} for logging messages.
     *
     * @return {@link ILogWriter} instance
     */
    public ILogWriter createLogWriter(IDatabaseSupport dbSupport) {
        // The INFO stdout writer is the fallback, and it is also the writer that reports the
        // switch or the failure below.
        ILogWriter writer = new LevelAwareLogWriter(Level.INFO, new StdOutLogWriter());
        try {
            // The file is parsed only once; later calls reuse the cached bean. configFile may
            // still be null when the bean came from an element.
            if ((this.configBean == null) && (this.configFile != null)) {
                this.configBean = loadConfigBean(this.configFile);
                writer.log(Level.INFO, null, "Switching to logging setup from " + this.configFile);
            }
            if (this.configBean != null) {
                final IAppenderContext context = new LogAppenderContext(this.configFile,
                                                                        dbSupport,
                                                                        serviceRegistry);
                writer = new RuleBasedLogWriter(configBean, context);
            }
        } catch (Throwable t) {
            writer.log(Level.WARNING,
                       null,
                       "Cannot load logging configuration - switching to defaults: "
                               + t.getMessage());
        }

        return writer;
    }

    private LoggingConfigBean loadConfigBean(final File configFile)
        throws ReflectionException,
            SAXException,
            IOException {
        InputStream is = null;
        // The stream is closed in finally even when parsing throws; an exception from close can
        // replace the original one.
        try {
            is = new FileInputStream(configFile);
            final LoggingConfigBean configBean = new LoggingConfigBean();
            BeanUtil.setUpBean(configBean, is);

            return configBean;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }
}
