package com.garnolor.dqc.web.security;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.web.UrlMapping;
import com.garnolor.dqc.web.config.ListenerBean;
import com.garnolor.dqc.web.filters.RequiredRoleFilter;
import com.garnolor.dqc.web.jetty.IServletContextConfigurer;
import com.garnolor.server.http.FilterChain;
import com.garnolor.server.http.ListenerContext;
import com.garnolor.server.http.security.ISecurityFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Web application security handler.
 */
@Deprecated
public abstract class HandlerSecurity {

    private String appName = "APP";
    private String adminUser = "admin";

    /**
     * Application name to be displayed in login box.
     * @return application name
     */
    @Deprecated
    @Invisible
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Name of administrator user used to log-in into web console.
     * @return name of administrator user
     */
    @Deprecated
    @Invisible
    public String getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    /**
     * Configures authentication for given listener.
     * @param listenerBean The listener
     * @param legacyFilters The filters configured in old "urlMapping" style manner
     */
    public void configureContext(ListenerBean listenerBean, Map<String, UrlMapping[]> legacyFilters) {
        List<ListenerContext> contexts = new ArrayList<>();
        Collections.addAll(contexts, listenerBean.getContexts());

        // A default context is built only when the listener has none configured; explicitly
        // configured contexts are kept unchanged.
        if (contexts.isEmpty()) {
            ListenerContext defaultContext = createDefaultContext(legacyFilters, listenerBean.getName());
            contexts.add(defaultContext);
        }

        listenerBean.setContexts(contexts.toArray(new ListenerContext[0]));
    }

    /**
     * Creates default listener context for legacy mode.
     * @param legacyFilters The filters to register
     * @param listenerName The name of the listener
     * @return The context
     */
    private ListenerContext createDefaultContext(Map<String, UrlMapping[]> legacyFilters, String listenerName) {
        List<FilterChain> filterChains = new ArrayList<>();
        // The security filter is added first for all paths; legacy filters inserted later at lower
        // indexes end up in front of it.
        filterChains.add(new FilterChain("/*", "securityFilter"));
        addLegacyFilters(legacyFilters, listenerName, filterChains);

        ListenerContext listenerContext = new ListenerContext();
        listenerContext.setPath("/");
        // Each subclass decides which security filter the default context uses.
        listenerContext.setSecurityFilter(getSecurityFilter());
        listenerContext.setFilterChains(filterChains.toArray(new FilterChain[0]));
        return listenerContext;
    }

    private void addLegacyFilters(Map<String, UrlMapping[]> legacyFilters, String listenerName, List<FilterChain> filterChains) {
        int index = 0;
        for (Map.Entry<String, UrlMapping[]> entry : legacyFilters.entrySet()) {
            String filterName = entry.getKey();
            UrlMapping[] mappings = entry.getValue();

            for (UrlMapping mapping : mappings) {
                // The listeners attribute is a comma list with optional spaces after each comma,
                // e.g. "web, admin" gives [web, admin]; "all" matches every listener.
                List<String> listeners = Arrays.asList(mapping.getListeners().split(", *"));
                if (listeners.contains("all") || listeners.contains(listenerName)) {
                    String urlPattern = mapping.getUrlPattern();
                    if (urlPattern.endsWith("/")) {
                        urlPattern = urlPattern + "*";
                    }

                    FilterChain filterChain = new FilterChain(urlPattern, filterName);
                    // RequiredRoleFilter is appended at the end so it runs after all other chains;
                    // if several mappings name it, they keep their relative order at the tail.
                    if (filterName.equals(RequiredRoleFilter.class.getName())) {
                        //decision filter must come last
                        filterChains.add(filterChain);
                    } else {
                        filterChains.add(index++, filterChain);
                    }
                }
            }
        }
    }

    /**
     * Returns the filter installed on the default context; implementations return one delegate
     * instance held for the handler's lifetime.
     */
    protected abstract ISecurityFilter getSecurityFilter();

    /**
     * Creates a configurer object for standard javax.servlet.FilterConfig/ServletContext approach
     * to configure authentication.
     * @return The created object
     * @deprecated Use getSecurityFilter()
     */
    public IServletContextConfigurer createConfigurer() {
        // Always throws; callers must use getSecurityFilter instead.
        throw new UnsupportedOperationException("com.garnolor.dqc.web.security.HandlerSecurity.createConfigurer is deprecated.");
    }

}
