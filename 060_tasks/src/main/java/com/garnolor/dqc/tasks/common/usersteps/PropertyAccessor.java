/*
 * Resolves a property path on a bean by reflection, one element at a time, and records the
 * accessors that can write the final property. An element may be a plain bean property, an array
 * or List item written as name[index], or, when the current bean is a ComponentStep, the name of
 * one of its Parameters. For a Parameter, its already resolved accessors, real path and real step
 * are carried over. Each element's result travels in a GetPropertyMessenger, and
 * getProperty(Object, String[]) gathers these into a PAMessenger whose real path joins the
 * per-element paths.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.lang.reflect.Array;
import java.util.List;

public class PropertyAccessor {

    /**
     * The real step starts as the bean itself when it is a non-component step config and is
     * replaced by the real step of any Parameter met on the way. Example: for path [a, b] where b
     * holds a String, both property and prevProperty end up as the value of a. For path [a] where
     * a holds a complex object, property is that object and prevProperty is the bean.
     */
    public PAMessenger getProperty(Object bean, String[] path) throws ReflectionException {
        String[] propertyPath = path;
        String[][] realPathParts = new String[propertyPath.length][];
        Object prevProperty = null;
        Object property = bean;
        OnePropertyAccessor[] propertyAccessors = null;
        OnePropertyAccessor mainPropertyAccessor =null;
        Class classOfRealStep = null;
        IProcessStepConfig realStep = null;
        if (bean instanceof IProcessStepConfig && ! (bean instanceof IComponentStepConfig)) {
            classOfRealStep = bean.getClass();
            realStep = (IProcessStepConfig) bean;
        }
        for (int j = 0; j < propertyPath.length; j++) {
            // For a ComponentStep bean the first element is not resolved and adds nothing to the
            // real path, so resolution of the second element starts on the ComponentStep itself.
            if (bean instanceof ComponentStep && j == 0) {
                realPathParts[j] = new String[0];
            } else {
                GetPropertyMessenger p = getProperty(property, propertyPath[j]);
                if (p.classOfRealStep != null) {
                    classOfRealStep = p.classOfRealStep;
                    realStep = p.realStep;
                }
                realPathParts[j] = p.realPath;
                prevProperty = p.realBean;
                Object currentProperty = p.value;
                mainPropertyAccessor = p.mainPropertyAccessor;
                propertyAccessors = p.propertyAccessors;
                // A null value is accepted only for a last element of simple declared type, and
                // property is then left as the holding bean. Any other null makes the whole lookup
                // return null.
                if (currentProperty == null) {
                    if (j == propertyPath.length - 1 && p.simple) {
                        break;
                    }
                    return null;
                }
                // A simple runtime value on the last element stops the walk without descending
                // into it, so property stays as the holding object.
                if (j == propertyPath.length - 1 && ReflectionUtil.isSimple(currentProperty.getClass())) {
                    break;
                }
                property = currentProperty;
            }
        }
        // The per-element real paths are concatenated in order. The PAMessenger constructor
        // rejects a null classOfRealStep, so resolution fails unless a real step was found.
        return new PAMessenger(property, prevProperty, propertyAccessors, mainPropertyAccessor, (String[]) ArrayUtil.joinArrays(realPathParts), classOfRealStep,  realStep);
    }

    /**
     * Returns accessor for an array item definition (name[index]),
     * or null if propertyName is not an array item.
     */
    private ArrayItemAccessor isArrayItem(String propertyName) {
        // A name with no '[' is a plain property, and a '[' at position 0 fails the assertion.
        // Otherwise the index is parsed between the first '[' and the first ']'. Example:
        // "items[2]" gives name "items" and index 2.
        int indexOfLB = propertyName.indexOf('[');
        AssertUtil.assertNotEquals(0, indexOfLB, "Array '" + propertyName + "' property must have name.");
        if (indexOfLB < 0) return null;
        int indexOfRB = propertyName.indexOf(']');
        AssertUtil.assertTrue(indexOfRB > 0, "Missing right bracket in array item '" + propertyName + "'");
        String name = propertyName.substring(0, indexOfLB);
        int index = Integer.parseInt(propertyName.substring(indexOfLB + 1, indexOfRB));
        return new ArrayItemAccessor(name, index);
    }

    private class ArrayItemAccessor {
        private final String name;
        private final int index;

        public ArrayItemAccessor(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * The container is resolved by name through getProperty, so it can be a plain property or
         * a ComponentStep parameter. Its declared read type must be an array or a List, and the
         * element type comes from the array component type or the List's generic parameter.
         */
        GetPropertyMessenger getValue(Object bean) throws ReflectionException {
            GetPropertyMessenger props = getProperty(bean, name);
            Object arrBean = props.value;
            AssertUtil.assertNotNull(arrBean, "Array property '" + name + "' must not be null.");
            PropertyDescriptor arrPd = props.pd;
            Class<?> returnType = arrPd.getReadMethod().getReturnType();
            AssertUtil.assertTrue(returnType.isArray() || List.class.isAssignableFrom(returnType), "Property '" + name + "' requires array or List.");
            boolean isArray = returnType.isArray();
            Class<?> componentType = isArray ? returnType.getComponentType() :
                    ReflectionUtil.getGenericParameterClassForReturnType(arrPd.getReadMethod().getGenericReturnType());
            int arrayLength = isArray ? Array.getLength(arrBean) : ((List) arrBean).size();
            // An index outside 0 to length - 1 throws ArrayIndexOutOfBoundsException carrying the
            // property name.
            if (0 <= index && index < arrayLength) {
                boolean simple = ReflectionUtil.isSimple(componentType);
                // The single returned accessor is built from the holding bean, the container's
                // descriptor and the index, replacing any accessors of the container. The real
                // path is the container's, so "items[2]" contributes only "items".
                OnePropertyAccessor propertyAccessor = new OnePropertyAccessor(props.realBean, arrPd, simple, true, index);
                return new GetPropertyMessenger(props.realBean, isArray ? Array.get(arrBean, index) : ((List) arrBean).get(index), arrPd,
                        new OnePropertyAccessor[]{propertyAccessor}, simple, propertyAccessor, props.realPath, props.classOfRealStep, props.realStep);
            } else throw new ArrayIndexOutOfBoundsException(name);
        }
    }

    private static class GetPropertyMessenger {
        final Object realBean;
        final boolean simple;
        final Object value;
        final PropertyDescriptor pd;
        final OnePropertyAccessor[] propertyAccessors;
        final OnePropertyAccessor mainPropertyAccessor;
        final String[] realPath;
        public final Class classOfRealStep;
        public final IProcessStepConfig realStep;

        GetPropertyMessenger(Object realBean, Object value, PropertyDescriptor pd, OnePropertyAccessor[] propertyAccessors, boolean simple, OnePropertyAccessor mainPropertyAccessor, String[] realPath, Class classOfRealStep, IProcessStepConfig realStep) {
            this.realBean = realBean;
            this.realPath = realPath;
            this.pd = pd;
            this.value = value;
            this.propertyAccessors = propertyAccessors;
            this.simple = simple;
            this.mainPropertyAccessor = mainPropertyAccessor;
            this.classOfRealStep = classOfRealStep;
            this.realStep = realStep;
        }
    }

    /**
     * Array syntax is checked first, then ComponentStep parameters, then plain reflection. The
     * plain branch reports no real step, so the caller keeps the one it already has.
     */
    private GetPropertyMessenger getProperty(Object bean, String propertyName) throws ReflectionException {
        ArrayItemAccessor arrayItemAccessor = isArrayItem(propertyName);
        if (arrayItemAccessor != null)
            return arrayItemAccessor.getValue(bean);
        else if (bean instanceof ComponentStep) {
            ComponentStep cs = (ComponentStep) bean;
            // An unknown parameter name throws IllegalStateException instead of falling back to
            // reflection.
            Parameter par = cs.getParameter(propertyName);
            if (par == null) {
                throw new IllegalStateException("Property " + propertyName + " doesn't exist.");
            }
            OnePropertyAccessor[] propertiesAccessors = par.getPropertiesAccessors();
            PropertyDescriptor pd = par.getPropertyDescriptor();
            Object parBean = par.getBean();
            return new GetPropertyMessenger(parBean, par.getValue(), pd, propertiesAccessors, isReturnTypeSimple(pd), par.getMainPropertyAccessor(), par.getPropertyPath(), par.getClassOfRealStep(), par.getRealStep());
        } else {
            PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(bean.getClass(), propertyName);
            boolean simple = isReturnTypeSimple(pd);
            OnePropertyAccessor propertyAccessor = new OnePropertyAccessor(bean, pd, simple, false, 0);
            return new GetPropertyMessenger(bean, ReflectionUtil.getProperty(bean, propertyName), pd, new OnePropertyAccessor[]{propertyAccessor}, simple, propertyAccessor, new String[]{propertyName}, null, null);
        }
    }

    /**
     * Simplicity here depends on the declared return type of the read method, whereas the walk in
     * getProperty tests the runtime class of the value.
     */
    private static boolean isReturnTypeSimple(PropertyDescriptor pd) {
        return ReflectionUtil.isSimple(pd.getReadMethod().getReturnType());
    }

    public static class PAMessenger {
        public final Object property;
        public final Object prevProperty;
        public final OnePropertyAccessor[] propertyAccessors;
        final OnePropertyAccessor mainPropertyAccessor;
        public final String[] realPath;
        public final Class classOfRealStep;
        public final IProcessStepConfig realStep;

        PAMessenger(Object property, Object prevProperty, OnePropertyAccessor[] propertyAccessors, OnePropertyAccessor mainPropertyAccessor, String[] realPath, Class classOfRealStep, IProcessStepConfig realStep) {
            this.property = property;
            this.realPath = realPath;
            this.prevProperty = prevProperty;
            this.propertyAccessors = propertyAccessors;
            this.mainPropertyAccessor = mainPropertyAccessor;
            // Every successful resolution must have found a real step class; the walk itself does
            // not check this.
            AssertUtil.assertNotNull(classOfRealStep, "Class of real step must not be null.");
            this.classOfRealStep = classOfRealStep;
            this.realStep = realStep;
        }
    }
}
