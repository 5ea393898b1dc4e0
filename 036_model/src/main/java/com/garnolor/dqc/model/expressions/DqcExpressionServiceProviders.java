/*
 * Holds one global provider per class in a static map. Registering the same class again replaces
 * the earlier provider, and lookups of unregistered classes return null.
 */
package com.garnolor.dqc.model.expressions;

import java.util.HashMap;
import java.util.Map;

public class DqcExpressionServiceProviders {

  private static Map<Class<?>, Object> providers = new HashMap<>();

  public static <T> void registerProvider(Class<? extends T> providerClass, T provider) {
    providers.put(providerClass, provider);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getProvider(Class<? extends T> providerClass) {
    return (T) providers.get(providerClass);
  }

}
