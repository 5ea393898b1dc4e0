/*
 * Loads a Spring Security setup from an XML file found through the server file system and turns it
 * into a servlet filter. createFilter resolves the configured path and sets the servlet context's
 * contextConfigLocation parameter to that path. It then registers a ContextLoaderListener so the
 * XML context starts along with the servlet context. The returned DelegatingFilterProxy delegates
 * to the springSecurityFilterChain bean that the XML defines, and the XML beans can refer to the
 * logger and server configuration by the names "logger" and "serverConfig".
 */
package com.garnolor.server.http.security.custom;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.server.http.SpringContextHelper;
import com.garnolor.server.http.security.ISecurityFilter;

import java.io.File;

import javax.servlet.Filter;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.security.web.context.AbstractSecurityWebApplicationInitializer;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Custom security filter where configuration is defined in provided XML file.
 * See Spring Security documentation for more details.
 */
@Implementation(ISecurityFilter.class)
public class XmlSpringSecurity implements ISecurityFilter {
    /**
     * Path as configured, resolved against the server file system only inside createFilter.
     */
    private String configFile;

    /**
     * Returns path to Spring security configuration.
     *
     * @return Path to Spring security configuration.
     */
    @FileName
    public String getConfigFile() {
        return configFile;
    }

    /**
     * Sets path to Spring security configuration.
     *
     * @param configFile Path to Spring security configuration.
     */
    public void setConfigFile(final String configFile) {
        this.configFile = configFile;
    }

    @Override
    public Filter createFilter(final ServletContextHandler servletContext, final IServerConfig serverConfig) {
        final SemanticLogger logger = SemanticLoggerUtils.getLogger(getClass());
        try {
            final File securityConfig = serverConfig.getFileSystem().getFile(getConfigFile());
            if (securityConfig.exists()) {
                // ContextLoader reads this parameter at startup and passes its value to
                // setConfigLocation on the context below; the "file:" prefix makes Spring read an
                // absolute file system path instead of a path relative to the servlet context.
                servletContext.setInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "file:" + securityConfig.getAbsolutePath());
                final XmlWebApplicationContext xmlAppContext = new XmlWebApplicationContext() {
                    @Override
                    public void setConfigLocation(final String location) {
                        // The inherited setConfigLocation splits its argument on commas,
                        // semicolons and whitespace, so a path such as /opt/my app/sec.xml would
                        // become two locations; passing it as one array element keeps it whole.
                        setConfigLocations(location);
                    }
                };
                // Bean factory post-processors run during refresh, before any singleton is
                // created, so XML beans can be wired to these two objects.
                xmlAppContext.addBeanFactoryPostProcessor(beanFactory -> {
                    SpringContextHelper.registerSingleton(beanFactory, "logger", logger);
                    SpringContextHelper.registerSingleton(beanFactory, "serverConfig", serverConfig);
                });
                servletContext.addEventListener(new ContextLoaderListener(xmlAppContext));
                return new DelegatingFilterProxy(AbstractSecurityWebApplicationInitializer.DEFAULT_FILTER_NAME);
            } else {
                // When the file is missing, nothing is registered on the servlet context and the
                // method goes on to return null after this warning.
                SemanticLoggerUtils.buildMessage(logger, "spring_sec_nofile", "Spring security config file not found",
                        "file", securityConfig.getAbsolutePath()).warn();
            }
        } catch (final PathException pe) {
            SemanticLoggerUtils.buildException(logger, pe, "Invalid Spring security config file", "file", getConfigFile()).warn();
        }
        // Reached when the file is missing or the path is rejected, so the caller gets null
        // instead of a filter.
        return null;
    }

    @Override
    public String toString() {
        return "XmlSpringSecurity{" +
                "configFile='" + configFile + '\'' +
                '}';
    }
}
