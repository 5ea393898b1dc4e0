package com.garnolor.dqc.model.elements.steps.bean;

import com.garnolor.dqc.commons.beanwriter.IPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.util.reflect.BeanVisitorUtil;
import com.garnolor.dqc.commons.util.reflect.IBeanVisitor;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Walks through a bean structure and initializes the path of each ISetPropertyContext found in it.
 */
public class SetPropertyPathUtil {

  private static final IPropertyAccessor ACCESSOR = new ReflectionPropertyAccessor();

  private static final Class<?>[] IGNORE;

  static {
    Collection<Class<?>> list = new ArrayList<Class<?>>();
    list.add(EndPoint.class);
    list.add(IModel.class);
    list.add(IDotSourceProvider.class);
    list.add(IDotSource.class);
    list.add(IRecordFormat.class);
    IGNORE = list.toArray(new Class<?>[list.size()]);
  }

  public static void initPropertyPaths(IProcessStepConfig step) {
    initPropertyPaths(step, step, new PropertyPath());
  }

  public static void initPropertyPaths(Object bean, IProcessStepConfig step, PropertyPath root) {
    // The visitor mutates root while walking, so after the walk the path is back to its starting
    // state only if every down has a matching up.
    BeanVisitorUtil.walk(bean, ACCESSOR, new Visitor(step, root));
  }

  private static class Visitor implements IBeanVisitor {
    private final PropertyPath currentPath;
    private final IProcessStepConfig step;

    public Visitor(IProcessStepConfig step, PropertyPath root) {
      this.step = step;
      this.currentPath = root;
    }

    public void down(int index) {
      currentPath.addIndex(index);
    }

    public void down(String property) {
      currentPath.addProperty(property);
    }

    public void up() {
      currentPath.removeLast();
    }

    public boolean visit(Object bean) {
      if (bean == null) {
        return true;
      }
      if (bean instanceof ISetPropertyContext) {
        ((ISetPropertyContext) bean).setPropertyContext(step, currentPath.getPath());
        // Returning false goes on into an ISetPropertyContext once its path is set, so nested
        // contexts get theirs too.
        return false;
      }
      Class c = bean.getClass();
      for (int i = 0; i < IGNORE.length; i++) {
        // Returns true, which stops descent, for EndPoint, model, dot sources and record formats;
        // the remaining beans return false and are walked into.
        if (IGNORE[i].isAssignableFrom(c)) {
          return true;
        }
      }
      return false;
    }
  }
}
