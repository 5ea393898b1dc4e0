/*
 * Creates list-value providers from class names by reflection and can keep the instances in a
 * static map keyed by class name. loadProvider with caching returns a stored instance when one
 * exists and otherwise builds and stores one. Without caching it builds a new instance each time
 * and neither reads nor writes the map. Reflection failures are rethrown wrapped in a runtime
 * exception that carries the cause.
 */
package com.garnolor.dqc.tasks.common.listValuesProviders;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager that handles creation and cache of
 * proposal providers. It loads the object of
 * the given class and holds them in cache. Use
 * this class to load all the providers, so each
 * instance of the object is only created once.
 */
public class ListValuesManager {

  private static final Map cache = new HashMap(); 
  
  private static IListValuesProvider buildProvider(String clazz, boolean doCache)
  throws WrappingRuntimeException
  {
    Throwable exception = null;  
    
    try {
      Class cl = Class.forName(clazz);
      
      // This check throws IllegalArgumentException, which is not one of the caught types, so it
      // reaches the caller unwrapped.
      if (!IListValuesProvider.class.isAssignableFrom(cl)){
        throw new IllegalArgumentException("Given class "+clazz+"does not implement IListValuesProvider");
      }
      // getConstructor requires a public constructor with no arguments.
      Constructor c = cl.getConstructor();
      Object o = c.newInstance(); 
    
      if (doCache){
        cache.put(clazz,o);
      }
      return (IListValuesProvider)o;
      
    } catch (ClassNotFoundException e) {
      exception = e;
    } catch (NoSuchMethodException e) {
      exception = e;
    } catch (InvocationTargetException e) {
      exception = e;
    } catch (IllegalAccessException e) {
      exception = e;
    } catch (InstantiationException e) {
      exception = e;
    } 
    // Reached only from the catch blocks, because a successful build returns first.
    throw new WrappingRuntimeException("validation failed: Error creating provider class "+clazz, exception);
  }
  
  
  private static IListValuesProvider readCached(String clazz){
    return (IListValuesProvider)cache.get(clazz);
  }
  
  
  public static IListValuesProvider loadProvider(String className)
  throws WrappingRuntimeException  {
    return loadProvider(className, true);
  }
  
  
  /**
   * With doCache true, a miss builds the instance and stores it, so later calls with the same name
   * return that same object.
   */
  public static IListValuesProvider loadProvider(String className, boolean doCache)
  throws WrappingRuntimeException  {
    if (doCache){
      IListValuesProvider fr = readCached(className);  
      if (fr==null) {
        return buildProvider(className, true);
      } else {
        return fr;
      }
    } else {
      return buildProvider(className, false);
    }    
  }
 
  
}
