/*
 * Rejects requests whose user lacks a configured role, either in the IFilter chain or inside a
 * servlet container. On the IFilter path it checks the identity an earlier filter placed on the
 * request, and throws AuthorizationException naming the realm. On the servlet path it asks the
 * container through isUserInRole and answers 401 or 403 itself. When no role is configured, both
 * paths pass every request through.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.server.http.ServletFilter;

import java.io.IOException;
import java.util.Random;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter checking specification of required user role for specified realm. An
 * {@link IIdentity} instance has to be available on the request before this filter.
 */
@Invisible
public class RequiredRoleFilter implements IFilter, ServletFilter {

  private String realm;

  private String requiredRole;

  private String name = "RequiredRole";

  public String getRealm() {
    return realm;
  }

  public void setRealm(String realm) {
    this.realm = realm;
  }

  public String getRequiredRole() {
    return requiredRole;
  }

  public void setRequiredRole(String requiredRole) {
    this.requiredRole = requiredRole;
  }

  public void init(IServerConfig serverConfig) {
    // Only logs a warning for a missing or blank role; init does not stop the filter from being
    // used.
    if (StringUtil.trimToNull(requiredRole) == null) {
      SemanticLoggerUtils.buildMessage(getClass(), "required_role_missing", null).warn();
    }
    if (realm == null) {
      // Fills in a missing realm, so that once init has run the exception in doFilter always
      // carries one.
      realm = createRandomRealm("RandomRealm_", 10);
    }
  }

  private String createRandomRealm(String prefix, int length) {
    StringBuilder out = new StringBuilder(prefix);
    Random random = new Random(System.currentTimeMillis());
    for (int i = 0; i < length; i++) {
      // nextInt(26) yields 0 to 25, and adding 'A' gives 'A' to 'Z'; a draw of 2 appends 'C', so
      // the result is the prefix followed by ten capital letters.
      int asciiVal = random.nextInt(26) + 'A';
      out.append((char) asciiVal);
    }
    return out.toString();
  }

  public void destroy() {
  }

  public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
    if (requiredRole != null) {
      // check specified role
      IIdentity ui = request.getUserIdentity();
      if (ui == null || !ui.hasRole(requiredRole)) {
        // The request path serves as the realm only when no realm was set and init has not run.
        throw new AuthorizationException(realm != null ? realm : request.getPath());
      }
    }
    chain.doFilter(request);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Filter createInstance(IServerConfig serverConfig) {
    // Calls init so the servlet path also gets the role warning and the realm default; init runs
    // again for each filter created.
    init(serverConfig);
    return new FilterInstance();
  }

  @Override
  public Filter createServletFilter(IServerConfig serverConfig) {
    return createInstance(serverConfig);
  }

  private class FilterInstance implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
      if (requiredRole != null) {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        if (!httpRequest.isUserInRole(requiredRole)) {
          String remoteUser = httpRequest.getRemoteUser();
          // A request with no authenticated user gets 401, and a known user without the role gets
          // 403 with "Access is denied"; in both cases the chain is skipped.
          if (remoteUser == null) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
          } else {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN, "Access is denied");
          }
          return;
        }
      }

      chain.doFilter(request, response);
    }

    public void destroy() {
    }
  }
}
