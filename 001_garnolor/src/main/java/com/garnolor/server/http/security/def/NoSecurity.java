package com.garnolor.server.http.security.def;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.server.http.SpringContextHelper;
import com.garnolor.server.http.security.ISecurityFilter;

import javax.servlet.Filter;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.security.web.context.AbstractSecurityWebApplicationInitializer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Security filter that does nothing.
 */
@Implementation(ISecurityFilter.class)
public class NoSecurity implements ISecurityFilter {
    @Override
    public Filter createFilter(final ServletContextHandler servletContext, final IServerConfig serverConfig) {
        final SemanticLogger logger = SemanticLoggerUtils.getLogger(getClass());
        final AnnotationConfigWebApplicationContext annoContext = new AnnotationConfigWebApplicationContext();
        annoContext.register(NoSecurityConfigurer.class);
        annoContext.addBeanFactoryPostProcessor(beanFactory -> {
            SpringContextHelper.registerSingleton(beanFactory, "serverConfig", serverConfig);
            SpringContextHelper.registerSingleton(beanFactory, "logger", logger);
        });
        servletContext.addEventListener(new ContextLoaderListener(annoContext));
        // The proxy looks up its target by name in the root context that the listener above loads,
        // so both are registered on the same servlet context.
        return new DelegatingFilterProxy(AbstractSecurityWebApplicationInitializer.DEFAULT_FILTER_NAME);
    }

    @Override
    public String toString() {
        return "NoSecurity{" +
                '}';
    }
}
