package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.commons.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides some property path manipulation utilities.
 */
public class StepConfigUtil {

  /**
   * @param mask   many bean property names may match a single mask. The mask is a list of property names separated with '/' symbols. Asterisk '*' matches a
   *               single property name and double asterisk '**' as the last element matches the rest of the bean path.
   * @param path   an exact bean property path. It is a list of property names separated with '/' character. It may contain the [key] elements as well; they
   *               are ignored when matching.
   */
  public static boolean propertyPathMatches(String mask, String path) {
    // A null path never matches; a null mask is not handled here.
    if (path == null) {
      return false;
    }
    String[] maskElems = StringUtil.split(mask, '/');
    String[] pathElems = StringUtil.split(path, '/');
    int n = maskElems.length;
    if (n > 0 && "**".equals(maskElems[n - 1])) {
      if (n > pathElems.length) {
        return false;
      }
      n--;
    } else if (n != pathElems.length) {
      return false;
    }
    for (int i = 0; i < n; i++) {
      if (!elementMathes(maskElems[i], pathElems[i])) {
        return false;
      }
    }
    return true;
  }

  private static boolean elementMathes(String mask, String elem) {
    int p = elem.indexOf('[');
    if (p < 0) {
      return mask.equals("*") || mask.equals(elem);
    }
    // Strips the "[key]" suffix so "col[0]" is compared as "col".
    return elementMathes(mask, elem.substring(0, p));
  }

  /**
   * Splits a path into its elements.
   *
   * @param propertyPath a property bean path, e.g. /aabb/ccc[dd]/xxx
   * @return string array of elements, keys in square brackets ([]) have a separate element following the element of their property (e.g. ccc)
   */
  public static String[] splitPath(String propertyPath) {
    List out = new ArrayList();
    int q;
    // Assumes a leading '/', which p++ skips; "/aabb/ccc[dd]/xxx" gives aabb, ccc, dd, xxx. The
    // loop ends when no further '/' is found.
    for (int p = 0; p >= 0; p = q) {
      String part;
      p++;
      q = propertyPath.indexOf('/', p);
      if (q >= 0) {
        part = propertyPath.substring(p, q);
      } else {
        part = propertyPath.substring(p);
      }
      int r = part.indexOf('[');
      // Only a part ending in ']' is split into name and key; otherwise the bracket stays in the
      // element.
      if (r >= 0 && part.charAt(part.length() - 1) == ']') {
        out.add(part.substring(0, r));
        out.add(part.substring(r + 1, part.length() - 1));
      } else {
        out.add(part);
      }
    }
    return (String[]) out.toArray(new String[out.size()]);
  }

  /**
   * Tests if a class extends {@link IProcessStepConfig}, is public and non-abstract; configuration of {@link IComponentStepConfig} implementation must be
   * public and non-abstract, configuration of other step configs must be public and non-abstract and must have public empty constructor.
   *
   * @param c class to be checked
   * @return true if the condition holds
   */
  public static boolean isProcessStepConfig(Class c) {
    if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers()) ||
        !IProcessStepConfig.class.isAssignableFrom(c)) {
      return false;
    } else if (IComponentStepConfig.class.isAssignableFrom(c)) {
      return true;
    } else {
      // check public empty constructor
      try {
        Constructor<?> constr = c.getConstructor();
        if (!Modifier.isPublic(constr.getModifiers())) {
          return false;
        }
      } catch (NoSuchMethodException e) {
        return false;
      }
    }

    return true;
  }
}
