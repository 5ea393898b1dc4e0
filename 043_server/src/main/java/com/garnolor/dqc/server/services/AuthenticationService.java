/*
 * Configuration bean for a server component that is enabled by default at order 50 and provides
 * the AuthenticationService capability. It holds authentication methods and a role mapping
 * provider, which are set through its setters. init passes this bean, the server config and the
 * logger to an AuthenticationServiceInstance. That instance reads the two properties once in its
 * constructor, so setters called after init do not reach it.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.communication.auth.server.IRoleMappingProvider;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * Authentication service.
 * <p/>
 * Initializes any authentication methods specified as service properties into
 * server's instance of {@link com.garnolor.dqc.communication.auth.server.IServerAuthenticator}.
 *
 * @deprecated
 */
@Invisible
@Deprecated
@ServerComponent(defaultEnabled = true, category = @ServerComponentCategory("server.component.category.server"), order = 50)
public class AuthenticationService extends BaseServerComponent {
  public static final String CAPABILITY_NAME = "AuthenticationService";

  /**
   * Starts as an empty array, so a bean without configured methods adds none; setMethods stores
   * the given array reference without copying it.
   */
  private IServerAuthenticationMethod[] methods = new IServerAuthenticationMethod[0];
  private IRoleMappingProvider roleMappingProvider;

  public void setMethods(IServerAuthenticationMethod[] methods) {
    this.methods = methods;
  }

  public IServerAuthenticationMethod[] getMethods() {
    return methods;
  }

  public void setRoleMappingProvider(IRoleMappingProvider roleMappingProvider) {
    this.roleMappingProvider = roleMappingProvider;
  }

  public IRoleMappingProvider getRoleMappingProvider() {
    return roleMappingProvider;
  }

  @Override
  public String[] providedCapabilities() {
    // Replaces the base class's empty list with this component's single capability name.
    return new String[]{CAPABILITY_NAME};
  }

  @Override
  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
    // Each call builds a new instance, and that constructor does all of the authenticator setup.
    return new AuthenticationServiceInstance(serverConfig, logger, this);
  }
}
