/*
 * Entry point for server-config support. It creates empty ServerConfigBean objects and builds
 * validation contexts for them. It also tells whether a class can be instantiated as a server
 * component, and exposes bean support built from the server-config property selector and a
 * reflection-based encryptor.
 */
package com.garnolor.dqc.api.internal.serverconfig;

import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.internal.beanwriter.BeanSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.api.servers.IServerConfigSupportApi;
import com.garnolor.dqc.api.servers.IServerConfigValidateContext;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyEncryptor;
import com.garnolor.dqc.server.config.IServerComponent;
import com.garnolor.dqc.server.config.ServerConfigBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class ServerConfigSupportApi implements IServerConfigSupportApi {

  private final IBeanSupportApi beanSupportApi;

  public ServerConfigSupportApi() {
    // One BeanSupportApi is made per instance and the same one is returned by every getBeanSupport
    // call.
    this.beanSupportApi = new BeanSupportApi(new ServerConfigPropertySelector(), new ReflectionPropertyEncryptor());
  }

  @Override
  public IServerConfigValidateContext createValidateContext(Object serverConfig, IPathVariableSupportApi pathVariableSupport,
                                                            IDatabaseSupportApi databaseSupport,
                                                            IContributedSupportRegistryApi contributedSupport) {
    // serverConfig must be a ServerConfigBean, such as one from createServerConfig, or the cast
    // throws ClassCastException.
    return new ServerConfigValidateContext((ServerConfigBean) serverConfig, pathVariableSupport, databaseSupport, contributedSupport);
  }

  public Object createServerConfig() {
    return new ServerConfigBean();
  }

  /**
   * True only for a public, non-abstract IServerComponent class with a public no-argument
   * constructor; interfaces carry the abstract modifier, so they are rejected as well.
   */
  public boolean isServerComponent(Class<?> clazz) {
    if (!(Modifier.isAbstract(clazz.getModifiers()))
            && Modifier.isPublic(clazz.getModifiers())
            && IServerComponent.class.isAssignableFrom(clazz)) {
      try {
        Constructor<?> constr = clazz.getConstructor();
        if (Modifier.isPublic(constr.getModifiers())) {
          return true;
        } else {
          return false;
        }
      } catch (NoSuchMethodException e) {
        // Example: a public component class whose only constructor takes a String makes
        // getConstructor throw, giving false.
        return false;
      }
    } else {
      return false;
    }
  }

  public IBeanSupportApi getBeanSupport() {
    return beanSupportApi;
  }
}
