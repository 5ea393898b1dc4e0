/*
 * Decides which bean properties the bean writer handles for server configuration objects,
 * excluding some by name and others by ReadOnly or Invisible annotations.
 */
package com.garnolor.dqc.api.internal.serverconfig;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.server.config.IServerComponent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ServerConfigPropertySelector implements IPropertySelector {
  private final Set<String> capabilities = new HashSet<>(Arrays.asList("requiredCapabilities", "optionalCapabilities", "providedCapabilities"));

  public ServerConfigPropertySelector() {
  }

  @Override
  public boolean isSupportedProperty(Class clazz, String propertyName, Class propertyType) {
    // The property derived from getClass is never written.
    if ("class".equals(propertyName)) {
      return false;
    }
    // Capability lists are dropped only on IServerComponent classes; other classes keep properties
    // with these names.
    if (IServerComponent.class.isAssignableFrom(clazz) && capabilities.contains(propertyName)) {
      return false;
    }
    PropertyDescriptor pd;
    try {
      pd = ReflectionUtil.getPropertyDescriptor(clazz, propertyName);
    } catch (ReflectionException e) {
      pd = null;
    }
    if (pd == null) {
      //property not in class, do not filter
      return true;
    }
    // Either annotation alone is enough to exclude the property.
    if (pd.isAnnotationPresent(ReadOnly.class) || pd.isAnnotationPresent(Invisible.class)) {
      return false;
    }
    return true;
  }
}
