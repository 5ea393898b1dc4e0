/*
 * Provides null-tolerant equality, hashing, string and first-non-null helpers, plus two reflective
 * deep-copy routines. In the first route, cloneProperty builds an empty target with newInstance
 * and then fills it through cloneProperties, which recurses into bean properties, arrays and lists
 * via cloneArray and cloneList. When a type has no public no-arg constructor,
 * createNewInstanceFromRootClass reaches an instance by walking getters from a root class. Simple
 * values are copied by converting their string form back to their type through ReflectionUtil. The
 * second route, cloneBean, copies read-write properties by setter and rebuilds collections, arrays
 * and maps, cloning each element with cloneBean again.
 */
package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Object helpers similar to org.apache.commons.ObjectUtils, but without dependencies.
 * </p>
 */
public class ObjectUtils {
    /**
     * <p>
     * Compare two objects for equality.
     * </p> 
     * <p>
     * Two nulls are equal, null is never equal to a non-null object. Two BigDecimals are compared
     * by value using compareTo(), so scale is ignored; other objects are compared using equals().
     * </p>
     */
    public static boolean objectsEqual(Object o1, Object o2) {
        // A same-reference match, including two nulls, returns before any method is called, so a
        // null after this check means exactly one side is null.
        if (o1 == o2)
            return true;
        else if (o1 == null || o2 == null)
            return false;
        else if (o1 instanceof BigDecimal && o2 instanceof BigDecimal)
            return ((BigDecimal)o1).compareTo((BigDecimal)o2) == 0;
        else
            return o1.equals(o2);
    }
    
    /**
     * Null yields 0 instead of throwing; otherwise the object's own hashCode is used.
     */
    public static int hashCode(Object o) {
        if (o == null)
            return 0;
        else
            return o.hashCode();
    }
    
    /**
     * Null maps to an empty string rather than the text "null".
     */
    public static String toString(Object o) {
        if (o == null)
            return "";
        else
            return o.toString();
    }
    
    /**
     * Scans left to right and returns the first non-null argument, or null when every argument is
     * null or none are given; e.g. nvl(null, "a", "b") gives "a".
     */
    public static <T> T nvl(T ...values) {
        for (T t : values) {
            if (t != null)
                return t;
        }

        return null;
    }
    
    /**
     * Like nvl, but also skips values equal to nullValue and falls back to nullValue itself; e.g.
     * nvlDef(0, null, 0, 5) gives 5 and nvlDef(0, null) gives 0. With a null nullValue it acts as
     * plain nvl, because t.equals(null) is false for ordinary objects.
     */
    public static <T> T nvlDef(T nullValue, T ...values) {
        for (T t : values) {
            if (t != null && !t.equals(nullValue))
                return t;
        }

        return nullValue;
    }
    
    /**
     * Makes an empty object of orig's runtime class for cloneProperties to fill. Simple values are
     * copied right here by a string round trip, arrays get a same-length array of nulls, any List
     * becomes an ArrayList, and other classes use their public no-arg constructor or else the
     * root-class path lookup. Checked failures are rethrown unchecked with the class name.
     */
    private static Object newInstance(Object orig, Class rootClass, String[] pathFromRoot) {
        if (orig == null)
            return null;
        
        Class c = orig.getClass();
        try {
            if (ReflectionUtil.isSimple(c)) {
                Object newInst = ReflectionUtil.convertToType(ReflectionUtil.simpleToString(orig), c);
                AssertUtil.assertNotNull(newInst, "Copied simple bean must not be null");
                return newInst;
            } else if (c.isArray()) {
                return Array.newInstance(c.getComponentType(), ((Object[])orig).length);
            } else if (List.class.isAssignableFrom(c)) {
                // The concrete List class is not kept; cloneList later appends the copied items in
                // order.
                return new ArrayList();
            } else {
                Constructor constructor = getEmptyConstructor(c);
                if (constructor != null) {
                    return constructor.newInstance();
                } else {
                    return createNewInstanceFromRootClass(c, rootClass, pathFromRoot);
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException("Problem when getting empty constructor for " + c.getName(), e);
        }
    }
    
    /**
     * Fills copyArr in place, and does nothing when copyArr is null; the two arrays must have
     * equal length. Simple component types are rebuilt from each element's toString. Otherwise
     * each slot gets a new instance of the array's component type, not the element's runtime
     * class, filled by cloneProperties. A null source element therefore still yields an empty
     * instance. When the component type is neither simple nor has a public no-arg constructor,
     * slots are left untouched.
     */
    private static void cloneArray(Object[] origArr, Object[] copyArr) throws IntrospectionException,
            InvocationTargetException, IllegalAccessException, InstantiationException, ReflectionException {
        if (copyArr != null) {
            if (copyArr.length != origArr.length)
                throw new IllegalStateException("Copied arrays don't have same lenght.");
        
            Class<?> componentType = origArr.getClass().getComponentType();
            Constructor childConstructor = getEmptyConstructor(componentType);
            boolean isComponentTypeSimple = ReflectionUtil.isSimple(componentType);
            for (int j=0; j<copyArr.length; j++) {
                if (isComponentTypeSimple ) {
                    Object origItem = origArr[j];
                    if (origItem == null)
                        copyArr[j] = null;
                    else
                        copyArr[j] = ReflectionUtil.convertToType(origItem.toString(), componentType);
                } else if (childConstructor != null) {
                    Object itemCopy = childConstructor.newInstance();
                    cloneProperties(origArr[j], itemCopy);
                    copyArr[j] = itemCopy;
                }
            }
        }
    }
    
    /**
     * Appends copies to copyList in source order, so copyList is expected to start empty; a null
     * origList adds nothing. Here each item's own runtime class decides the copy: null stays null,
     * simple values go through a string round trip, and other items need a public no-arg
     * constructor. Items without one are not added, so the copy can be shorter than the source.
     */
    private static void cloneList(List origList, List copyList) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, IntrospectionException, ReflectionException {
        if (origList == null)
            return;
        
        for (Object origItem : origList) {
            if (origItem == null) {
                copyList.add(null);
                continue;
            }
            
            Class<? extends Object> origItemClass = origItem.getClass();
            Constructor childConstructor = getEmptyConstructor(origItemClass);
            if (ReflectionUtil.isSimple(origItemClass)) {
                copyList.add(ReflectionUtil.convertToType(origItem.toString(), origItemClass));
            } else if (childConstructor != null) {
                Object itemCopy = childConstructor.newInstance();
                cloneProperties(origItem, itemCopy);
                copyList.add(itemCopy);
            }
        }
    }
    
    /**
     * Copies orig's state into an existing newCopy, choosing the route from orig's runtime class.
     * Arrays go to cloneArray, lists go to cloneList, and any other object is walked property by
     * property through ReflectionUtil's descriptors. A null orig leaves newCopy unchanged.
     */
    private static void cloneProperties(Object orig, Object newCopy) throws IntrospectionException,
            InvocationTargetException, IllegalAccessException, InstantiationException, ReflectionException {
        if (orig == null)
            return;
        
        if (orig.getClass().isArray()) {
            Object[] origArr = (Object[])orig;
            Object[] copyArr = (Object[])newCopy;
            cloneArray(origArr, copyArr);
        } else if (List.class.isAssignableFrom(orig.getClass())) {
            List origList = (List)orig;
            List copyList = (List)newCopy;
            cloneList(origList, copyList);
        } else {
            PropertyDescriptor pds[] = ReflectionUtil.getPropertyDescriptors(orig.getClass());
            for (int i = 0; i < pds.length; i++) {
                Method read = pds[i].getReadMethod();
                Method write = pds[i].getWriteMethod();
                // Skips write-only properties and non-simple types whose class loader is null (see
                // isSupportedProperty).
                if (read == null || !isSupportedProperty(read.getReturnType())) {
                    continue;
                } else if (ReflectionUtil.isSimple(read.getReturnType())) {
                    if (write != null) {
                        Object origValue = read.invoke(orig);
                        Object copyValue;
                        if (origValue == null)
                            copyValue = null;
                        else
                            copyValue = ReflectionUtil.convertToType(origValue.toString(), origValue.getClass());
                        write.invoke(newCopy, copyValue);
                    }
                } else if (read.getReturnType().isArray()) {
                    Object[] origArr = (Object[])read.invoke(orig);
                    Object[] copyArr;
                    if (origArr == null) {
                        copyArr = null;
                    } else if (write != null) {
                        copyArr = (Object[])Array.newInstance(read.getReturnType().getComponentType(), origArr.length);
                    } else {
                        copyArr = (Object[])read.invoke(newCopy);
                    }
                    
                    if (write != null)
                        write.invoke(newCopy, new Object[]{copyArr});
                    
                    cloneArray(origArr, copyArr);
                } else {
                    // Nested bean. Without a setter, the copy's existing child is filled in place,
                    // or left as it is when null. With a setter, the new child comes from the
                    // declared type's no-arg constructor, or else from the copy's current child;
                    // it is filled recursively and then set. A null source child sets null.
                    Object childOrig = read.invoke(orig);
                    if (childOrig != null) {
                        if (read != null && write == null) {
                            Object childCopy = read.invoke(newCopy);
                            if (childCopy != null)
                                cloneProperties(childOrig, childCopy);
                        } else {
                            Object childCopy = null;
                            Constructor childConstructor = getEmptyConstructor(read.getReturnType());
                            if (childConstructor != null)
                                childCopy = childConstructor.newInstance();
                            else
                                childCopy = read.invoke(newCopy);
                            // Reached only when the declared type lacks a public no-arg
                            // constructor and the copy's getter also returned null.
                            if (childOrig != null && childCopy == null)
                                throw new IllegalStateException("Can't create instance of " + childOrig.getClass().getName());
                            
                            cloneProperties(childOrig, childCopy);
                            write.invoke(newCopy, childCopy);
                        }
                    } else {
                        if (write != null)
                            write.invoke(newCopy, new Object[]{null});
                    }
                }
            }
        }
    }

    /**
     * Simple types are always supported; other types only if they were not loaded
     * by the bootstrap class loader.
     */
    private static boolean isSupportedProperty(Class c) {
        if (ReflectionUtil.isSimple(c))
            return true;
        // For array types getClassLoader reports the element type's loader, so e.g. a String[]
        // property is skipped unless isSimple accepts it.
        return c.getClassLoader() != null;
    }

    /**
     * Creates new instance of class c for instance contained in rootClass on path pathFromRoot. Used for cases when pathFromRoot have uninitialized property,
     * but all other properties have empty constructor.
     */
    public static Object createNewInstanceFromRootClass(Class c, Class rootClass, String[] pathFromRoot) throws Exception {
        Constructor emptyConstructor = getEmptyConstructor(c);
        if (emptyConstructor != null) {
            return emptyConstructor.newInstance();
        }
        
        AssertUtil.assertNotNull(pathFromRoot, "Path from root must not be null.");
        
        // Slot 0 holds the root class and slot i+1 the getter for pathFromRoot[i], hence the
        // length plus one.
        PathPartGetter[] classesAlongThePath = new PathPartGetter[pathFromRoot.length+1];
        Class curClass = rootClass;
        classesAlongThePath[0] = new PathPartGetter(rootClass);
        AssertUtil.assertNotNull(getEmptyConstructor(rootClass), "Root class must have empty constructor");
        int indexOfEmptyConstructorClass = 0;
        for (int i = 0; i < pathFromRoot.length; i++) {
            String propertyName = pathFromRoot[i];
            PathPartGetter getter = getGetter(curClass, propertyName);
            // For an indexed segment this is the array's component type, so the next segment is
            // looked up on the element class.
            curClass = getter.getReturnType();
            classesAlongThePath[i+1] = getter;
            if (getter.getEmptyConstructor() != null)
                indexOfEmptyConstructorClass = i+1;
        }
        
        Object instance = null;
        // The first step receives null and so constructs its own type; each later step calls its
        // getter on the previous result.
        for (int i=indexOfEmptyConstructorClass; i<classesAlongThePath.length; i++) {
            instance = classesAlongThePath[i].invoke(instance);
            AssertUtil.assertNotNull(instance, "Can't create instance of " + c.getName() + " from " + rootClass.getName() + " using path " + StringUtil.join(pathFromRoot, "."));
        }
        
        return instance;
    }
    
    /**
     * One path step: either the root class (c set, getter null) or a getter with an optional array
     * index, where -1 means no index.
     */
    private static class PathPartGetter {
        Method getter;
        int index = -1;
        Class c;
    
        PathPartGetter(Class c) {
            this.c = c;
        }
        
        PathPartGetter(Method getter) {
            this.getter = getter;
        }
        
        PathPartGetter(Method getter, int index) {
            this.index = index;
            this.getter = getter;
        }

        /**
         * A null instance marks the starting step, so the type is constructed instead of read. The
         * starting step always has a constructor, because the start index only moves to such a
         * step and the root is asserted to have one.
         */
        Object invoke(Object instance) throws Exception {
            if (instance == null)
                return getEmptyConstructor().newInstance();
            if (index >=0) {
                Object[] arr = (Object[])getter.invoke(instance);
                return arr[index];
            } else {
                return getter.invoke(instance);
            }
        }
        
        Class getReturnType() {
            if (getter != null) {
                Class rt = getter.getReturnType();
                if (rt.isArray())
                    return rt.getComponentType();
                else 
                    return rt;
            } else {
                return null;
            }
        }

        Constructor getEmptyConstructor() {
            if (getter != null)
                return ObjectUtils.getEmptyConstructor(getReturnType());
            else
                return ObjectUtils.getEmptyConstructor(c);
        }
    }
    
    /**
     * Parses one segment: "items[3]" gives the items getter with index 3, and a plain name gives
     * its getter. Text after the first ']' is ignored, and a non-numeric index makes parseInt
     * throw NumberFormatException.
     */
    private static PathPartGetter getGetter(Class c, String p) throws Exception {
        int indOfLB = p.indexOf('[');
        AssertUtil.assertTrue(indOfLB != 0, "Left bracket can not be first character in the property name.");
        if (indOfLB > 0) {
            int indOfRB = p.indexOf(']');
            AssertUtil.assertTrue(indOfRB > indOfLB, "Right bracket must follow left bracket.");
            String arrayProperty = p.substring(0, indOfLB);
            int index = Integer.parseInt(p.substring(indOfLB+1, indOfRB));
            Method arrayGetter = ReflectionUtil.getGetter(c, arrayProperty);
            return new PathPartGetter(arrayGetter, index);
        } else {
            return new PathPartGetter(ReflectionUtil.getGetter(c, p));
        }
    }

    /**
     * Use like that: <code>ObjectUtils.cloneProperty(propFrom, propTo);</code>. Used when you have two properties with same property type. 
     */
    public static void cloneProperty(Object src, Object dest) throws Exception {
        cloneProperties(src, dest);
    }
    
    /**
     * Method, which doesn't need you to know exact property type. Like recursive properties via generics.
     * @param rootClass - root class in which property p is when DP is on pathFromRoot
     */
    public static Object cloneProperty(final Object p, Class rootClass, String[] pathFromRoot) throws Exception {
        if (p == null) {
            return null;
        }

        Object copy = newInstance(p, rootClass, pathFromRoot);
        cloneProperties(p, copy);
        return copy;
    }

    /**
     * Will return empty constructor if exists.
     * 
     * @return empty constructor or null, if the class doesn't contain some
     */
    private static Constructor getEmptyConstructor(Class c) {
        // getConstructors lists only public constructors, so a non-public no-arg constructor
        // yields null here.
        Constructor[] cs = c.getConstructors();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i].getParameterTypes().length == 0) {
                return cs[i];
            }
        }
        return null;
    }
    
    /**
     * Null and simple inputs are returned as they are, not copied. Otherwise an instance is
     * created from the input's runtime class, and each read-write property is copied by
     * cloneBeanProperty.
     */
    public static <T> T cloneBean(T input) throws ReflectionException {
        if (input == null || ReflectionUtil.isSimple(input.getClass())) {
            return input;
        }
        
        Object out = ReflectionUtil.createClassInstance(input.getClass(), null);
        String[] props = ReflectionUtil.getReadWriteProperties(input.getClass());
        for (String p : props) {
            cloneBeanProperty(p, ReflectionUtil.getProperty(input, p), out);
        }
        
        return (T)out;
    }

    /**
     * Null and simple values are set directly, sharing the reference. Collections and maps are
     * recreated from the value's runtime class through ReflectionUtil.createClassInstance, and
     * each element, key and value is cloned with cloneBean. Arrays are rebuilt element by element
     * with Array.get and Array.set, and any other object is cloned as a bean.
     */
    private static void cloneBeanProperty(String propName, Object propertyValue, Object out) throws ReflectionException {
        if (propertyValue == null || ReflectionUtil.isSimple(propertyValue.getClass())) {
            ReflectionUtil.setProperty(out, propName, propertyValue);
        }
        else {
            Object outProp = null;
            if (propertyValue instanceof Collection) {
                outProp = ReflectionUtil.createClassInstance(propertyValue.getClass(), Serializable.class);
                Collection c = (Collection)propertyValue;
                for (Object o : c) {
                    ((Collection)outProp).add(cloneBean(o));
                }
            }
            else if (propertyValue.getClass().isArray()) {
                outProp = Array.newInstance(propertyValue.getClass().getComponentType(), Array.getLength(propertyValue));
                for (int i = 0; i < Array.getLength(outProp); i++) {
                    Array.set(outProp, i, cloneBean(Array.get(propertyValue, i)));
                }
            }
            else if (propertyValue instanceof Map) {
                outProp = ReflectionUtil.createClassInstance(propertyValue.getClass(), Serializable.class);
                Map mProp = (Map) propertyValue;
                for (Object mk : mProp.keySet()) {
                    Object newKey = cloneBean(mk);
                    Object newValue = cloneBean(mProp.get(mk));
                    ((Map)outProp).put(newKey, newValue);
                }
            }
            else {
                outProp = cloneBean(propertyValue);
            }
            ReflectionUtil.setProperty(out, propName, outProp);
        }
    }
}
