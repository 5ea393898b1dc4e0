package com.garnolor.server.http;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.web.jetty.IServletContextConfigurer;
import com.garnolor.dqc.web.jetty.JettyServer;
import com.garnolor.server.http.security.ISecurityFilter;
import com.garnolor.server.http.security.def.NoSecurity;

import java.util.Arrays;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ListenerContext {
  // Reserved name by which chains refer to this context's security filter; FilterChain.validate
  // accepts it without a definition and ListenerContextConfigurer resolves it to the filter it
  // creates.
  public static final String SECURITY_FILTER_NAME = "securityFilter";

  private String path = "/";
  private ISecurityFilter securityFilter = new NoSecurity();
  private FilterChain[] filterChains = {new FilterChain("/*", SECURITY_FILTER_NAME)};
  private boolean htmlErrorPages = false;

  @Required
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Required
  public ISecurityFilter getSecurityFilter() {
    return securityFilter;
  }

  public void setSecurityFilter(ISecurityFilter securityFilter) {
    this.securityFilter = securityFilter;
  }

  public FilterChain[] getFilterChains() {
    return filterChains;
  }

  public void setFilterChains(FilterChain[] filterChains) {
    this.filterChains = filterChains;
  }

  public IServletContextConfigurer createContextConfigurer(JettyServer jettyServer, Map<String, String> legacyFilters) {
    return new ListenerContextConfigurer(this, jettyServer, legacyFilters);
  }

  public boolean isHtmlErrorPages() {
    return htmlErrorPages;
  }

  public void setHtmlErrorPages(boolean customErrorPages) {
    this.htmlErrorPages = customErrorPages;
  }

  @Override
  public String toString() {
    return "ListenerContext{" + "path='" + path + '\'' +
            ", securityFilter=" + securityFilter +
            ", filterChains=" + Arrays.toString(filterChains) +
            '}';
  }
}
