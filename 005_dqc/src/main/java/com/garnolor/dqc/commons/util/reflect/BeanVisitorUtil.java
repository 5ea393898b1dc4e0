/*
 * Walks an object graph depth-first, reporting every reached value to an IBeanVisitor and reading
 * arrays and properties only through the given IPropertyAccessor. For each child the visitor
 * receives down(index or name), then visit, then up, and a true from visit stops descent into that
 * child. One identity-based visited set is shared across a whole walk, so shared or cyclic
 * references are expanded once. Property and reflection failures surface as
 * WrappingRuntimeException.
 */
package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.beanwriter.IPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.PropertyException;

import java.util.HashSet;
import java.util.Set;

/**
 * Simple traversal through a bean.
 *
 */
public class BeanVisitorUtil {

    /**
     *
     * @param bean visited bean
     * @param visitor callback
     */
    public static void walk(Object bean, IPropertyAccessor accessor, IBeanVisitor visitor) {
        // The root is visited only here, never again inside dfs; a true result skips the entire
        // traversal.
        if (visitor.visit(bean)) {
            return;
        }

        dfs(bean, accessor, visitor, new VisitedBeansSet());
    }

    /**
     * do dfs logic.
     * @param bean visited bean
     */
    private static void dfs(Object bean, IPropertyAccessor accessor, IBeanVisitor visitor, VisitedBeansSet visited) {
        try {
            // trying to visit class
            if (bean instanceof Class) {
                return;
            }

            // bean isnull
            if (accessor.isNull(bean)) {
                return;
            }

            // A false result means this exact instance was already reached, which ends cycles; it
            // runs before the type checks, so simple values are recorded too.
            if (!visited.add(bean)) {
                return;
            }

            Class beanClass = accessor.getClass(bean);

            // simple bean type
            if (ReflectionUtil.isSimple(beanClass)) {
                return;
            }

            // bean type from system classloader
            if (beanClass.getClassLoader() == null) {
                // Arrays take the class loader of their element type, so arrays of primitives or
                // JDK types such as String[] also stop here; only arrays of application classes
                // reach the branch below.
                return;
            }

            // bean is an array
            if (beanClass.isArray()) {
                int n = accessor.getArrayLength(bean);
                for (int i = 0; i < n; i++) {
                    Object itemValue = accessor.getArrayElement(bean, i);
                    visitor.down(i);

                    if (!visitor.visit(itemValue)) {
                        dfs(itemValue, accessor, visitor, visited);
                    }

                    visitor.up();
                }
            } else {
                // walk through bean props
                String[] props = ReflectionUtil.getReadableProperties(beanClass);
                for (int i = 0; i < props.length; i++) {
                    String propName = props[i];
                    // Skipped because the readable "class" property would lead into a Class object
                    // rather than bean state.
                    if (("class").equals(propName)) {
                        continue;
                    }
                    Object propValue = accessor.getPropertyValue(bean, propName);
                    visitor.down(propName);

                    if (!visitor.visit(propValue)) {
                        dfs(propValue, accessor, visitor, visited);
                    }

                    visitor.up();
                }
            }
        } catch (PropertyException e) {
            throw new WrappingRuntimeException(e);
        } catch (ReflectionException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    private static class VisitedBeanWrapper {
        private Object bean;

        VisitedBeanWrapper(Object bean) {
            this.bean = bean;
        }

        // identity comparison of the wrapped beans
        @Override
        public boolean equals(Object obj) {
            // Reference identity, not the bean's own equals, decides whether two wrappers match,
            // so distinct but equal beans are each walked.
            return obj instanceof VisitedBeanWrapper && ((VisitedBeanWrapper) obj).bean == bean;
        }

        @Override
        public int hashCode() {
            if (bean == null) {
                return 0;
            }
            return bean.hashCode();
        }
    }

    private static class VisitedBeansSet {
        private Set visitedBeans = new HashSet(100);

        boolean add(Object bean) {
            return visitedBeans.add(new VisitedBeanWrapper(bean));
        }
    }
}
