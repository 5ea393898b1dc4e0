/*
 * Base for named-resource supports that wrap an API provider. adaptTo returns this object when the
 * requested type is a supertype of its runtime class, and null otherwise.
 */
package com.garnolor.dqc.api.internal.resources;

import com.garnolor.dqc.api.model.environment.INamedResourceProviderApi;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;

public abstract class ApiProvidedNamedResourceProviderBase implements INamedResourceSupport {

  protected final INamedResourceProviderApi api;

  public ApiProvidedNamedResourceProviderBase(INamedResourceProviderApi api) {
    this.api = api;
  }

  @Override
  public <T> T adaptTo(Class<T> type) {
    // Example: adaptTo(INamedResourceSupport.class) returns this, while adaptTo(String.class)
    // returns null.
    if (type.isAssignableFrom(getClass())) {
      return (T) this;
    } else {
      return null;
    }
  }

}
