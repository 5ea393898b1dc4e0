/*
 * Applies the authentication bean's settings to the server's authenticator when the instance is
 * constructed. It looks up IServerAuthenticator in the service registry and sets the role mapping
 * provider. It then adds each method in array order and initializes the authenticator with a file
 * context, the registry and this instance's logger. Path and server configuration errors are
 * rethrown as ConfigException with the same message and cause. start and stop do nothing, so all
 * the work happens once, during construction.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.auth.common.IFileContext;
import com.garnolor.dqc.communication.auth.server.IRoleMappingProvider;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticationMethod;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.communication.auth.server.ServerConfigException;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

import java.io.File;

public class AuthenticationServiceInstance extends BaseServerComponentInstance {
  private final IServerAuthenticationMethod[] methods;
  private final IRoleMappingProvider roleMappingProvider;

  public AuthenticationServiceInstance(IServerConfig serverConfig, ILogger logger, AuthenticationService configBean) throws ConfigException {
    super(configBean, logger);
    this.roleMappingProvider = configBean.getRoleMappingProvider();
    this.methods = configBean.getMethods();

    ServiceRegistry registry = serverConfig.getServiceRegistry();
    IServerAuthenticator authenticator = registry.findService(IServerAuthenticator.class);
    try {
      // The file context is rooted at the file that the server file system returns for ".". A
      // PathException from that lookup is caught by the outer try.
      IFileContext fileContext = new FileContext(serverConfig.getFileSystem().getFile("."));
      try {
        // The role mapping and every method are set before init, so the authenticator holds them
        // all when it is initialized.
        authenticator.setRoleMappingProvider(roleMappingProvider);
        for (int i = 0; i < methods.length; i++) {
          authenticator.addMethod(methods[i]);
        }
        // getLogger() returns the base class's semantic logger, not the logger passed to the
        // constructor.
        authenticator.init(fileContext, registry, getLogger());
      } catch (ServerConfigException e) {
        throw new ConfigException(e.getMessage(), e);
      }
    } catch (PathException e) {
      throw new ConfigException(e.getMessage(), e);
    }
  }

  /* (non-Javadoc)
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#start()
   */
  @Override
  public void start() throws Exception {
    //NO OP
  }


  /* (non-Javadoc)
   * @see com.garnolor.dqc.server.config.IServerComponentInstance#stop()
   */
  @Override
  public void stop() throws Exception {
    //NO OP
  }

  /**
   * Resolves paths against a fixed base directory with FilesystemUtils.combineFileNames.
   */
  public static class FileContext implements IFileContext {
    private File baseDir;

    public FileContext(File baseDir) {
      this.baseDir = baseDir;
    }

    /**
     * {@inheritDoc}
     */
    public File getFile(String path) {
      return FilesystemUtils.combineFileNames(baseDir, path);
    }
  }
}
