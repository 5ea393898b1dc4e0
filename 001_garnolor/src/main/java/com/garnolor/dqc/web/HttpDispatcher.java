/*
 * Holds the HTTP dispatcher's configuration (listeners, servlet-like filters, legacy filter beans
 * and worker queues), checks it in validate, and turns it into a running HttpDispatcherInstance
 * through init. validate reports errors and warnings into the given context, with property paths
 * that point at the offending entry. It also leaves the set of servlet filter names and a
 * legacy-filter flag as context attributes for later checks. The HttpServer capability, which
 * FileProviderComponent requires, is offered only when at least one listener is configured.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Obsolete;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.web.config.FilterBean;
import com.garnolor.dqc.web.config.ListenerBean;
import com.garnolor.dqc.web.config.WorkerQueueBean;
import com.garnolor.server.http.ServletFilter;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * HTTP handler.
 */
@ServerComponent(defaultEnabled = true, category = @ServerComponentCategory("server.component.category.server"), order = 10)
public class HttpDispatcher extends BaseServerComponent implements IValidatedConfigElement {

    /**
     * Key under which validate stores the set of servlet filter names in the validation context,
     * so other checks can look the names up.
     */
    public static final String FILTER_NAMES_VALIDATION_PROP = "filterNames";

    /** Attribute name for correlation Id. */
    public static String CORRELATION_ID = "ataCorrelationId";

    /** listeners configuration */
    private ListenerBean[] listenerBeans = {};
    /** work queues configuration */
    private WorkerQueueBean[] workerQueueBeans;
    /** a filter beans configuration */
    private FilterBean[] filters = {};
    /** servlet-like filters, will be instantiated and used as beans */
    private ServletFilter[] servletFilters = {};

    /**
     * Overridden only to place the disabled flag in the general property category; the value
     * itself comes from the superclass.
     */
    @Override
    @PropertyCategory("propertyCategory.general")
    public boolean isDisabled() {
        return super.isDisabled();
    }

    /**
     * @return defined listeners
     */
    @PropertyCategory(value = "propertyCategory.general", priority = 1)
    public ListenerBean[] getListeners() {
        return listenerBeans;
    }

    /**
     * Sets a listeners definition.
     * @param listenerBeans new listeners
     */
    public void setListeners(ListenerBean[] listenerBeans) {
        this.listenerBeans = listenerBeans;
    }

    /**
     * @return deprecated filter beans
     */
    @PropertyCategory(value = "propertyCategory.obsolete", priority = 100)
    @Obsolete
    @Deprecated
    public FilterBean[] getFilters() {
        return filters;
    }

    /**
     * Sets a filer beans configuration.
     * @param filters new filters set
     */
    public void setFilters(FilterBean[] filters) {
        this.filters = filters;
    }

    /**
     * @return servlet-like filters, will be instantiated and used as beans;
     */
    @PropertyCategory("propertyCategory.general")
    public ServletFilter[] getServletFilters() {
        return servletFilters;
    }

    /**
     * Sets the servlet-like filter instances.
     * @param servletFilters filters to setup
     */
    public void setServletFilters(ServletFilter[] servletFilters) {
        this.servletFilters = servletFilters;
    }

    /**
     * @return work queue beans configuration
     */
    @Invisible
    public WorkerQueueBean[] getWorkerQueues() {
        // Unlike the other arrays this one defaults to null, and validate treats null as not
        // configured and reports nothing for it.
        return workerQueueBeans;
    }

    /**
     * Sets a worker queue configuration beans.
     * @param workerQueueBeans a worker configuration
     */
    public void setWorkerQueues(WorkerQueueBean[] workerQueueBeans) {
        this.workerQueueBeans = workerQueueBeans;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Null means no worker queues were configured. Any entry at all is an error, while an
        // empty array is only a warning: one queue bean gives ERROR, zero beans give WARNING.
        if (workerQueueBeans != null) {
            if (workerQueueBeans.length > 0) {
                ctx.addMessage(Severity.ERROR, "httpDispatcher.workerQueues.fatal", null, path.addProperty("workerQueues"));
            } else {
                ctx.addMessage(Severity.WARNING, "httpDispatcher.workerQueues.warn", null, path.addProperty("workerQueues"));
            }
        }

        if (servletFilters != null) {
            // Counts filters per name, with a null name counted under the empty string; names a, a
            // and b give {a=2, b=1}.
            Map<String, Long> filterNames = Arrays.asList(servletFilters).stream()
                    .collect(Collectors.groupingBy(f -> StringUtil.nvl(f.getName(), ""), Collectors.counting()));

            for (int i = 0; i < servletFilters.length; i++) {
                String name = servletFilters[i].getName();
                // The name securityFilter is reserved, so a filter using it is reported whether or
                // not the name is also duplicated.
                if ("securityFilter".equals(name)) {
                    ctx.addMessage(Severity.ERROR, "httpDispatcher.reservedSecurityFilterName", new Object[] { name },
                            path.addProperty("servletFilters").addIndex(i).addProperty("name"));
                }

                // Each filter whose name occurs more than once gets its own error at its own
                // index, so two filters named x yield two messages.
                if (filterNames.getOrDefault(name, 0L) > 1) {
                    ctx.addMessage(Severity.ERROR, "httpDispatcher.duplicatedServletFilterName", new Object[] { name },
                            path.addProperty("servletFilters").addIndex(i).addProperty("name"));
                }
            }

            // Publishes the distinct names, which include the empty string when some filter has no
            // name.
            ctx.setAttribute(Set.class, FILTER_NAMES_VALIDATION_PROP, filterNames.keySet());
        }

        if (listenerBeans != null) {
            Map<String, Long> names = Arrays.asList(listenerBeans).stream()
                    .collect(Collectors.groupingBy(b -> StringUtil.nvl(b.getName(), ""), Collectors.counting()));
            // Ports are counted the same way, keyed by port number, so two listeners on 8080 give
            // {8080=2}.
            Map<Integer, Long> ports = Arrays.asList(listenerBeans).stream()
                    .collect(Collectors.groupingBy(ListenerBean::getPort, Collectors.counting()));

            for (int i = 0; i < listenerBeans.length; i++) {
                String name = listenerBeans[i].getName();
                int port = listenerBeans[i].getPort();

                if (names.getOrDefault(name, 0L) > 1) {
                    ctx.addMessage(Severity.ERROR, "httpDispatcher.duplicatedListenerName", new Object[] { name },
                            path.addProperty("listeners").addIndex(i).addProperty("name"));
                }
                // get cannot return null here, because every port looked up was counted from this
                // same array.
                if (ports.get(port) > 1) {
                    ctx.addMessage(Severity.ERROR, "httpDispatcher.duplicatedListenerPort", new Object[] { Integer.toString(port) },
                            path.addProperty("listeners").addIndex(i).addProperty("port"));
                }
            }
        }

        if (filters != null && filters.length > 0) {
            // Legacy filter beans still pass validation with a warning, and the Boolean flag tells
            // later validation that they are in use.
            ctx.addMessage(Severity.WARNING, "httpDispatcher.usingLegacyFilters", new Object[0], path.addProperty("filters"));
            ctx.setAttribute(Boolean.class, "usingLegacyFilters", true);
        }
    }

    @Override
    public String[] providedCapabilities() {
        // With an empty listener array the HttpServer capability is not offered, and an empty
        // array is returned instead.
        if (listenerBeans.length > 0) {
            return new String[] { "HttpServer" };
        }
        return new String[0];
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger log) throws ConfigException {
        // The instance receives this bean and reads its configuration from it; validate is not
        // called again here.
        return new HttpDispatcherInstance(serverConfig, log, this);
    }
}
