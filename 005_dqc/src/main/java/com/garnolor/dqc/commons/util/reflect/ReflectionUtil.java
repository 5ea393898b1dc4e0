package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;

import java.beans.Introspector;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Utility class for simplifying work with <code>java.lang.reflect</code> and similar.
 */
public class ReflectionUtil {
    private static final String GET_PREFIX = "get";
    private static final String SET_PREFIX = "set";
    private static final String IS_PREFIX = "is";

    private static Class[] EMPTY_SIGN = new Class[]{};
    private static Object[] NO_PARS = new Object[]{};
    private static Class[] ONE_STRING_PARS = new Class[]{String.class};

    private static ClassLoader defaultLoader = null;

    private static class LocalData {
        private Set resolvedClasses;
        private Map resolvedPropertyDescriptors;

        private LocalData() {
            this.resolvedClasses = Collections.synchronizedSet(new HashSet());
            this.resolvedPropertyDescriptors = Collections.synchronizedMap(new HashMap());
        }
    }

    private ReflectionUtil() {
    }

    /**
     * Weak keys and soft values: the cached descriptors refer to the loader's classes, so a loader
     * nothing else references is collected once the collector clears its soft value.
     */
    private static final Map CONTEXT_MAP = new WeakHashMap();

    /**
     * Synchronized so two threads asking for a new loader never create and store two separate
     * LocalData objects.
     */
    private static synchronized LocalData getLocalData(final ClassLoader cl) {
        SoftReference ref = (SoftReference) CONTEXT_MAP.get(cl);
        LocalData out = ref == null ? null : (LocalData) ref.get();

        if (out != null) {
            return out;
        } else {
            out = new LocalData();
            CONTEXT_MAP.put(cl, new SoftReference(out));
            return out;
        }
    }

    public static void setDefaultClassLoader(ClassLoader loader) {
        defaultLoader = loader;
    }

    public static ClassLoader getDefaultClassLoader() {
        return defaultLoader;
    }

    /**
     * Create an instance of a class with given name und using default constructor
     *
     * @see #createClassInstance(String, Class[], Object[], Class, ClassLoader)
     */
    public static <T> T createClassInstance(String className, Class<T> mustImplement) throws ReflectionException {
        return createClassInstance(className, EMPTY_SIGN, NO_PARS, mustImplement);
    }

    /**
     * Create an instance of a class with given name und using default constructor
     *
     * @see #createClassInstance(String, Class[], Object[], Class, ClassLoader)
     */
    public static <T> T createClassInstance(String className, Class<T> mustImplement, ClassLoader loader) throws ReflectionException {
        return createClassInstance(className, EMPTY_SIGN, NO_PARS, mustImplement, loader);
    }

    /**
     * Create an instance of a class with given name und using constructor corresponding to signature and
     * given parameters. If the class doesn't implement the class specified as mustImplement, exception
     * will be thrown.
     *
     * @see #createClassInstance(String, Class[], Object[], Class, ClassLoader)
     */
    public static <T> T createClassInstance(String className, Class[] sign, Object[] pars, Class<T> mustImplement) throws ReflectionException {
        return createClassInstance(className, sign, pars, mustImplement, null);
    }

    /**
     * Instantiate a class instance with a given name and using constructor corresponding to signature and
     * given parameters. If the class doesn't implement the class specified as <tt>mustImplement</tt>, exception
     * will be thrown.
     *
     * @param className     name of the class to instantiate
     * @param sign          signature of the desired constructor; empty array is allowed
     * @param pars          parameters for the constructor
     * @param mustImplement class that has to be implemented by instantiated class
     * @throws ReflectionException
     */
    public static <T> T createClassInstance(String className, Class[] sign, Object[] pars, Class<T> mustImplement, ClassLoader loader) throws ReflectionException {
        AssertUtil.assertNotNull(className, "null class name");

        Class clazz;
        try {
            clazz = findClass(className, loader);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException("Unable to find class '" + className + "' : " + e.getMessage(), e);
        }

        return createClassInstance(clazz, sign, pars, mustImplement);
    }

    /**
     * Finds a class using the given loader, else the default loader, else <code>Class.forName</code>.
     *
     * @throws ClassNotFoundException
     */
    private static Class findClass(String className, ClassLoader loader) throws ClassNotFoundException {
        // Read once into a local so a concurrent setDefaultClassLoader cannot change the loader
        // between the null check and the use.
        final ClassLoader dl = defaultLoader;

        // Order of precedence: explicit loader, then default loader, then the loader that defined
        // this class via Class.forName.
        if (loader != null) {
            return Class.forName(className, true, loader);
        }

        if (dl != null) {
            return Class.forName(className, true, dl);
        }

        return Class.forName(className);
    }

    /**
     * Create an instance of a class using default constructor
     *
     * @see #createClassInstance(Class, Class[], Object[], Class)
     */
    public static <T> T createClassInstance(Class clazz, Class<T> mustImplement) {
        return createClassInstance(clazz, EMPTY_SIGN, NO_PARS, mustImplement);
    }

    /**
     * Instantiate a class instance with a given class and using constructor corresponding to signature and
     * given parameters. If the class doesn't implement the class specified as <tt>mustImplement</tt>, exception
     * will be thrown.
     *
     * @throws IllegalStateException
     */
    public static <T> T createClassInstance(Class clazz, Class[] sign, Object[] pars, Class<T> mustImplement) {
        AssertUtil.assertNotNull(clazz, "null class to instantiate?");
        AssertUtil.assertNotNull(sign, "null signature");
        AssertUtil.assertNotNull(pars, "null parameters");

        // Checked before the constructor lookup, so a type mismatch fails without instantiating
        // anything; a null mustImplement skips the check.
        if (mustImplement != null && !mustImplement.isAssignableFrom(clazz)) {
            throw new IllegalStateException(clazz.getName() + " must implement " + mustImplement.getName());
        }

        try {
            // getConstructor needs an exact signature match and only finds public constructors;
            // use findCorrectConstructor when arguments may be subtypes.
            Constructor<?> creator = clazz.getConstructor(sign);
            Object o = creator.newInstance(pars);
            // Unchecked cast; mustImplement was checked above, but when it is null the caller's T
            // is not verified.
            return (T) o;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to instanitate class " + clazz.getName() + " : " + e.getClass().getName() + ": " + e.getMessage());
        }
    }

    /**
     * Converts parameter, which is given as String(eg. from xml configuration), to a specified type
     *
     * @param value      a value represented as String
     * @param targetType a target type of the value
     * @return converted value
     * @throws ReflectionException if there's no way to create the target type from the given value,
     *                             unexpected error occures during coversion.
     */
    public static Object convertToType(String value, Class targetType) throws ReflectionException {
        AssertUtil.assertNotNull(targetType, "no target type?");

        // A null value converts to null for every target, including primitive types; setting such
        // a result on a primitive setter fails at invoke time.
        if (value == null) {
            return null;
        }

        if (targetType.equals(String.class)) {
            return value;
        } else if (targetType.equals(byte.class) || targetType.equals(Byte.class)) {
            return new Byte(value);
        } else if (targetType.equals(short.class) || targetType.equals(Short.class)) {
            return new Short(value);
        } else if (targetType.equals(int.class) || targetType.equals(Integer.class)) {
            return new Integer(value);
        } else if (targetType.equals(long.class) || targetType.equals(Long.class)) {
            return new Long(value);
        } else if (targetType.equals(float.class) || targetType.equals(Float.class)) {
            return new Float(value);
        } else if (targetType.equals(double.class) || targetType.equals(Double.class)) {
            return new Double(value);
        } else if (targetType.equals(char.class) || targetType.equals(Character.class)) {
            // Exactly one character is required; the empty string and "ab" both fail.
            if (value.length() == 1) {
                return new Character(value.charAt(0));
            } else {
                throw new IllegalArgumentException("There must be exactly one character specified.");
            }
        } else if (targetType.equals(boolean.class) || targetType.equals(Boolean.class)) {
            // Any text other than a case-insensitive "true" yields false, so "yes" or "1" becomes
            // false without an error.
            return new Boolean(value);
        } else if (targetType.equals(Date.class)) {
            try {
                return DateUtil.parseUsDateWithException(value);
            } catch (ParseException e) {
                throw new ReflectionException(MessageFormat.format("Unable to convert String ''{0}'' to a Date. ({1})",
                        value, e.getMessage()));
            }
        } else if (targetType.equals(File.class)) {
            return new File(value);
        } else if (targetType.isEnum()) {
            try {
                return EnumHelper.getEnumValue(targetType, value);
            } catch (Exception e) {
                throw new ReflectionException("Unable to get an enumerated element '" + value + "' for enum class " +
                        targetType.getName() + "!", e);
            }
        } else if (targetType.equals(Object.class)) {
            return value;
        } else {
            // Fallback for any other type with a public single-String constructor, for example
            // BigDecimal.
            try {
                Constructor construct = targetType.getConstructor(new Class[]{String.class});
                return construct.newInstance(value);
            } catch (Exception e) {
                throw new ReflectionException("Unable to convert String value to a " + targetType.getName() +
                        " (" + e.getMessage() + ")!");
            }
        }
    }

    /**
     * Returns a descriptor for given property of a given class.
     *
     * @param beanCls      class, of which propertyName is a property.
     * @param propertyName name of required property. Search is case-sensitive.
     * @return a descriptor for given property of a given class
     * @throws ReflectionException
     */
    public static PropertyDescriptor getPropertyDescriptor(Class beanCls, String propertyName) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "bean is null");
        AssertUtil.assertNotNull(propertyName, "property name is null");

        LocalData localData = ensureDescriptors(beanCls);

        // Same key shape as ensureDescriptors builds, e.g. "com.x.Bean;name"; the two must stay in
        // step.
        String key = beanCls.getName() + ';' + propertyName;
        PropertyDescriptor pd = (PropertyDescriptor) localData.resolvedPropertyDescriptors.get(key);

        if (pd == null) {
            throw new ReflectionException("Property with name '" + propertyName + "' doesn't exist in " + beanCls.getName() + "!");
        }

        return pd;
    }

    /**
     * Returns property class.
     *
     * @param beanCls
     * @param propertyName
     * @throws ReflectionException
     */
    public static Class<?> getPropertyClass(Class<?> beanCls, String propertyName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanCls, propertyName);
        return pd.getPropertyType();
    }

    /**
     * Set property with a given name of a given bean with a given value
     *
     * @param bean  bean to set property to
     * @param name  property name
     * @param value property value in string representation
     * @throws ReflectionException if the property doesn't exist in the bean, unable to create wanted value
     *                             from given string representation, or any other error occured
     * @see #setProperty(Object, String, Object)
     */
    public static void setProperty(Object bean, String name, String value) throws ReflectionException {
        // The descriptor is looked up first so the string is converted to the setter's declared
        // type before the call.
        PropertyDescriptor pd = getPropertyDescriptor(bean.getClass(), name);
        setProperty(bean, name, ReflectionUtil.convertToType(value, pd.getPropertyType()));
    }

    /**
     * Set property with a given name of a given bean with a given value
     *
     * @param bean  beat to set property to
     * @param name  property name
     * @param value property value
     * @throws ReflectionException if the property doesn't exist in the bean, or any other
     *                             error occured
     * @see #setProperty(Object, String, String)
     */
    public static void setProperty(Object bean, String name, Object value) throws ReflectionException {
        try {
            Method setter = getSetter(bean.getClass(), name);

            if (setter == null) {
                throw new ReflectionException("Property '" + name + "' in " + bean.getClass().getName() + " is read only!");
            }

            setter.invoke(bean, value);
        } catch (Exception e) {
            throwReflectionException(e);
        }
    }


    /**
     * Returns "getter" Method object for given property of the given class.
     *
     * @return "getter" Method object for given property of the given class
     */
    public static Method getGetter(Class beanCls, String propertyName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanCls, propertyName);
        return pd.getReadMethod();
    }

    /**
     * Returns "setter" Method object for given property of the given class.
     *
     * @return "setter" Method object for given property of the given class
     */
    public static Method getSetter(Class beanClazz, String name) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanClazz, name);

        return pd.getWriteMethod();
    }

    /**
     * Get property with a given name of a given bean
     *
     * @param bean         bean to get property from
     * @param propertyName property name
     * @return the property
     * @throws ReflectionException if the property doesn't exist, is not readable or any other error occured
     */
    public static Object getProperty(Object bean, String propertyName)
            throws ReflectionException {
        Method getter = null;

        try {
            getter = getGetter(bean.getClass(), propertyName);

            if (getter == null) {
                throw new ReflectionException("Property '" + propertyName + "' in " + bean.getClass().getName() + " cannot be read!");
            }

            return getter.invoke(bean);
        } catch (ReflectionException e) {
            throw e;
        } catch (Exception e) {
            throwReflectionException(e);
            // Unreachable, since the call above always throws; present only to satisfy the
            // compiler.
            return null;
        }
    }

    /**
     * Returns array of properties managed by the supplied class
     *
     * @param beanCls
     * @return array of properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null beanCls");

        LocalData localData = ensureDescriptors(beanCls);

        // The whole-array entry is present after ensureDescriptors, keyed by the plain class name.
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        String[] ret = new String[pds.length];
        for (int i = 0; i < pds.length; i++) {
            ret[i] = pds[i].getName();
        }
        return ret;
    }

    /**
     * Returns array of writable properties managed by the supplied class
     *
     * @param beanCls
     * @return array of writable properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getWritableProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null beanClass");

        LocalData localData = ensureDescriptors(beanCls);
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        ArrayList ret = new ArrayList();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getWriteMethod() != null) {
                ret.add(pds[i].getName());
            }
        }
        return (String[]) ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns array of readable properties managed by the supplied class
     *
     * @param beanCls
     * @return array of readable properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getReadableProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null beanCls");

        LocalData localData = ensureDescriptors(beanCls);
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        ArrayList ret = new ArrayList();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getReadMethod() != null) {
                ret.add(pds[i].getName());
            }
        }
        return (String[]) ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns array of read only properties managed by the supplied class
     *
     * @param beanCls
     * @return array of read only properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getReadOnlyProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null bean");

        LocalData localData = ensureDescriptors(beanCls);
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        ArrayList ret = new ArrayList();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getReadMethod() != null && pds[i].getWriteMethod() == null) {
                ret.add(pds[i].getName());
            }
        }
        return (String[]) ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns array of write only properties managed by the supplied class
     *
     * @param beanCls
     * @return array of write only properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getWriteOnlyProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null beanCls");

        LocalData localData = ensureDescriptors(beanCls);
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        ArrayList ret = new ArrayList();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getWriteMethod() != null && pds[i].getReadMethod() == null) {
                ret.add(pds[i].getName());
            }
        }
        return (String[]) ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns array of read/write properties managed by the supplied class
     *
     * @param beanCls
     * @return array of read/write properties managed by the supplied class
     * @throws ReflectionException
     */
    public static String[] getReadWriteProperties(Class beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null bean");

        LocalData localData = ensureDescriptors(beanCls);
        PropertyDescriptor[] pds = (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
        ArrayList ret = new ArrayList();
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getWriteMethod() != null && pds[i].getReadMethod() != null) {
                ret.add(pds[i].getName());
            }
        }
        return (String[]) ret.toArray(new String[ret.size()]);
    }

    /**
     * Tests whether a class has a property with given name
     */
    public static boolean hasProperty(Class beanCls, String propertyName) {
        try {
            // The lookup either returns a descriptor or throws, so false comes only from the
            // exception path.
            return getPropertyDescriptor(beanCls, propertyName) != null;
        } catch (ReflectionException ex) {
            return false;
        }
    }


    /**
     * Generates information about properties managed by supplied class.
     * Note that for each class property descriptors are computed only once.
     * Remembers all property info of a supplied class
     *
     * @param clazz
     * @return the class loader's cache holding the descriptors; callers keep it while they read
     * @throws ReflectionException
     */
    private static LocalData ensureDescriptors(Class clazz) throws ReflectionException {
        AssertUtil.assertNotNull(clazz, "null class?");

        // Caches are kept per class loader so classes of the same name from different loaders
        // never share descriptors. A class from the bootstrap loader yields a null loader, which
        // becomes its own WeakHashMap key.
        LocalData localData = getLocalData(clazz.getClassLoader());

        // Check-then-compute is not atomic: two threads may both compute descriptors for the same
        // class, which only repeats work since both store equal results.
        if (localData.resolvedClasses.contains(clazz)) {
            return localData;
        }

        String clsName = clazz.getName();
        String prefix = clsName + ';';

        // Descriptors are stored under two key shapes in one map: the plain class name holds the
        // whole array, and "className;propName" holds each single descriptor. Property names never
        // contain ';', so the shapes cannot collide.
        PropertyDescriptor[] pds = computePropertyDescriptors(clazz);
        localData.resolvedPropertyDescriptors.put(clsName, pds);
        for (int i = 0; i < pds.length; i++) {
            String key = prefix + pds[i].getName();
            localData.resolvedPropertyDescriptors.put(key, pds[i]);
        }
        // The class is marked resolved only after all entries are stored, so a reader seeing it in
        // resolvedClasses finds the descriptors already present.
        localData.resolvedClasses.add(clazz);
        return localData;
    }


    /**
     * Throws appropriate upper level exception
     *
     * @param err
     * @throws ReflectionException
     */
    private static void throwReflectionException(Exception err) throws ReflectionException {
        String msg = err.getMessage();
        // Some exceptions carry no message; the class name then keeps the wrapper's message
        // non-empty.
        if (msg == null) {
            msg = err.getClass().getName();
        }
        throw new ReflectionException(msg, err);
    }


    /**
     * Returns propposed constructor for a class with the given name.
     * Internally, this method calls {@link #findClass} to obtain proposed class and then
     * delegates to {@link #findCorrectConstructor(Class, Class[])}
     *
     * @param className  the name of the class
     * @param paramTypes parameter types of the constructor
     * @param loader     classloader to find the class with; null means use default loader
     * @return the constructor for use
     * @throws ReflectionException if generated exception occures
     */
    public static Constructor findCorrectConstructor(String className, Class[] paramTypes,
                                                     ClassLoader loader) throws ReflectionException {
        AssertUtil.assertNotNull(className, "null class name");

        Class clazz;
        try {
            clazz = findClass(className, loader);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException("Unable to find class '" + className + "' : " + e.getMessage());
        }

        return findCorrectConstructor(clazz, paramTypes);
    }


    /**
     * Returns proposed constructor for a given class and set parameters.
     *
     * @param clazz      the class to search constructor within
     * @param paramTypes the constructor parameters
     * @return the constructor for use
     */
    public static Constructor findCorrectConstructor(Class clazz, Class[] paramTypes) throws ReflectionException {
        AssertUtil.assertNotNull(clazz, "null class");
        AssertUtil.assertNotNull(paramTypes, "null paramTypes");

        Constructor[] cc = clazz.getConstructors();
        List l = new ArrayList();
        Constructor c;
        for (int i = 0; i < cc.length; i++) {
            c = cc[i];
            // Matching is by assignability, so a constructor taking Number matches a requested
            // Integer; more than one match is rejected rather than choosing the most specific.
            if ((c.getModifiers() & Modifier.PUBLIC) != 0 && paramTypesMatch(c.getParameterTypes(), paramTypes)) {
                l.add(c);
            }
        }
        if (l.size() == 0) {
            throw new ReflectionException("no suitable constructor found: " +
                    "class = " + clazz.getName() + ", " +
                    " paramTypes = " + ArrayUtil.toString(paramTypes));
        }
        if (l.size() > 1) {
            throw new ReflectionException("multiple suitable constructors found: " +
                    "class = " + clazz.getName() + ", " +
                    " paramTypes = " + ArrayUtil.toString(paramTypes));
        }
        return (Constructor) l.get(0);
    }


    private static boolean paramTypesMatch(Class[] formalParams, Class[] realParams) {
        if (formalParams.length != realParams.length) {
            return false;
        }
        for (int i = 0; i < realParams.length; i++) {
            // formalParams[i] must be a supertype of, or equal to, the supplied type. Primitive
            // formal types match only the same primitive class, not their wrappers.
            if (!formalParams[i].isAssignableFrom(realParams[i])) {
                return false;
            }
        }
        return true;
    }

    // ******************* property tests methods *******************

    /**
     * Tests whether given property is writable, using assistent method
     * {@link #getPropertyDescriptor(Class, String)}.
     * For example, this can be invoked before {@link #setProperty(Object, String, String)}
     * (or {@link #setProperty(Object, String, Object)}).
     */
    public static boolean isWritable(Class beanCls, String propertyName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanCls, propertyName);
        return pd.getWriteMethod() != null;
    }

    /**
     * Tests whether given property is readable, using assistent method
     * {@link #getPropertyDescriptor(Class, String)}.
     */
    public static boolean isReadable(Class beanCls, String propertyName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanCls, propertyName);
        return pd.getReadMethod() != null;
    }

    /**
     * Tests whether given property is readable and writable, using assistent method
     * {@link #getPropertyDescriptor(Class, String)}.
     */
    public static boolean isReadWrite(Class beanCls, String propertyName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanCls, propertyName);
        return pd.getReadMethod() != null && pd.getWriteMethod() != null;
    }

    /**
     * Loads class with specified name using the classloader returned by {@link #getClassLoader()}.
     *
     * @param className class name
     * @return requested class
     * @throws ReflectionException
     * @see #loadClass(String, ClassLoader)
     */
    public static Class loadClass(String className) throws ReflectionException {
        return loadClass(className, null);
    }

    /**
     * Loads class with specified name using classloader supplied. If classloader is null, the
     * classloader returned by {@link #getClassLoader()} is used.
     *
     * @param className   class name
     * @param classLoader classloader, may be null
     * @return requested class
     * @throws ReflectionException
     * @see #getClassLoader()
     */
    public static Class loadClass(String className, ClassLoader classLoader) throws ReflectionException {
        if (classLoader == null) {
            classLoader = getClassLoader();
        }

        try {
            // Unlike findClass, this always passes a loader, falling back to the loader of
            // ReflectionUtil when no default is set.
            return Class.forName(className, true, classLoader);
        } catch (NoClassDefFoundError e) {
            throw new ReflectionException("Class '" + className + "' failded to load: " + e, e);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException("Class '" + className + "' not found", e);
        }
    }

    /**
     * Returns classloader to use. Logic is as follows:
     * <ol>
     * <li>if {@link #getDefaultClassLoader()} returns non-null, return it;</li>
     * <li>otherwise return ClassLoader associated with this class (ReflectionUtil.class.getClassLoader())</li>
     * </ol>
     *
     * @return classloader to use
     */
    public static ClassLoader getClassLoader() {
        ClassLoader cl = getDefaultClassLoader();

        if (cl == null) {
            cl = ReflectionUtil.class.getClassLoader();
        }

        return cl;
    }

    /**
     * @return return true if class is simple with a string constructor, but not with empty constructor
     */
    public static boolean isSimpleConstructed(Class cls) {
        // True for types such as Integer that offer a public String constructor but no public
        // no-argument constructor, so they are built from text rather than as beans.
        return hasConstructor(cls, ONE_STRING_PARS) && !hasConstructor(cls, EMPTY_SIGN);
    }

    /**
     * Use constructor, that accepts one string parameter
     */
    public static Object simpleConstruct(Class cls, String value) {
        return createClassInstance(cls, ONE_STRING_PARS, new Object[]{value}, null);
    }

    public static String simpleToString(Object simpleBean) {
        if (simpleBean == null) {
            return null;
        }
        AssertUtil.assertTrue(isSimple(simpleBean.getClass()), "simpleToString can express as string only simple types");
        if (simpleBean instanceof Date) {
            // Dates use the same US format that convertToType parses, so a value round-trips
            // through simpleToString and convertToType.
            return DateUtil.formatUsDate((Date) simpleBean);
        }
        return simpleBean.toString();

    }

    private static boolean hasConstructor(Class cls, Class[] sign) {
        try {
            Constructor c = cls.getConstructor(sign);
            // getConstructor only returns public constructors, so this check always passes when it
            // is reached.
            return Modifier.isPublic(c.getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static boolean isSimple(Class cls) {
        // Primitive, wrapper, String, Date and enum types are tested before isSimpleConstructed so
        // that common types skip the constructor lookups.
        return cls.isPrimitive()
                || String.class.isAssignableFrom(cls)
                || Number.class.isAssignableFrom(cls)
                || Boolean.class.isAssignableFrom(cls)
                || Character.class.isAssignableFrom(cls)
                || Date.class.isAssignableFrom(cls)
                || cls.isEnum()
                || isSimpleConstructed(cls);
    }


    /**
     * Analyze Type represented by ParameterizedType and return generic parameter as raw class.
     * Expect, that type has only one generic parameter, which is represented by {@link Class}.
     *
     * @param type to analyze and return generic parameter from
     * @return generic parameter represented by Class
     * @throws ReflectionException
     * @see #getGenericParameterClassForType(Type, int)
     */
    public static Class<?> getGenericParameterClassForReturnType(Type type) throws ReflectionException {
        // Requires a ParameterizedType with exactly one argument that is a plain Class; e.g.
        // List<String> gives String, while List<T> or List<List<X>> fail the assertions.
        AssertUtil.assertTrue(type instanceof ParameterizedType, "Type '" + type + "' must be instance of ParameterizedType.");
        ParameterizedType pt = (ParameterizedType) type;
        Type[] genericParemeters = pt.getActualTypeArguments();
        AssertUtil.assertEquals(1, genericParemeters.length, "Expected just one generic parameter.");
        AssertUtil.assertTrue(genericParemeters[0] instanceof Class, "Generic parameter is not class.");
        return (Class<?>) genericParemeters[0];
    }

    /**
     * Analyze Type represented by ParameterizedType and return generic parameter under index as raw class.
     * {@link Class} is used to represent only the type. When type on specified index does not contain the type,
     * or type is not found in generic parameters, then {@link Object} class is returned.
     *
     * @param type to analyze and return generic parameter from
     * @param index used for selecting generic parameter
     * @return generic parameter represented by Class, or Object class when no actual parameter is found
     * @throws ReflectionException
     */
    public static Class<?> getGenericParameterClassForType(Type type, int index) throws ReflectionException {
        Class<?> paramCls = null;
        if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            AssertUtil.assertTrue(params.length >= index, "Expected at least " + index + "generic parameter.");
            // Type variables, wildcards and nested parameterized arguments are not Class
            // instances, so they fall back to Object.
            if (params[index] instanceof Class) {
                paramCls = (Class<?>) params[index];
            }
        }
        if (paramCls == null) {
            paramCls = Object.class;
        }
        return paramCls;
    }

    /**
     * Returns an array of all the <code>PropertyDescriptor</code>s for the given class.
     *
     * @param beanCls Any Class objects.
     * @return An array of PropertyDescriptors describing all of its properties.
     * @throws ReflectionException if the bean doesn't exist.
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class<?> beanCls) throws ReflectionException {
        AssertUtil.assertNotNull(beanCls, "null beanCls");

        LocalData localData = ensureDescriptors(beanCls);

        return (PropertyDescriptor[]) localData.resolvedPropertyDescriptors.get(beanCls.getName());
    }

    /**
     * Computes property descriptors for given class from its public non-static getters and setters.
     *
     * @param clazz
     * @return computed <code>PropertyDescriptor</code>s
     */
    private static PropertyDescriptor[] computePropertyDescriptors(Class<?> clazz) {
        MultiHashMap<String, Method> methodStore = new MultiHashMap<String, Method>();

        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            // Bridge and synthetic methods would add duplicate getters with erased types and make
            // the getter look ambiguous; static methods are not bean accessors.
            if (!method.isSynthetic() && !method.isBridge() && !Modifier.isStatic(method.getModifiers())) {
                String name = method.getName();
                Class<?>[] argTypes = method.getParameterTypes();
                Class<?> resultType = method.getReturnType();

                // Getters take no arguments and return a value; isXxx counts only for primitive
                // boolean, so an isXxx returning Boolean is ignored.
                if (argTypes.length == 0 && resultType != void.class) {
                    // possibly getter
                    if (name.startsWith(GET_PREFIX)) { // getProp -> prop
                        // Introspector.decapitalize keeps names whose first two letters are upper
                        // case, so getURL maps to "URL" while getName maps to "name". A bare "get"
                        // method yields the empty property name.
                        methodStore.put(Introspector.decapitalize(name.substring(GET_PREFIX.length())), method);
                    } else if (resultType == boolean.class && name.startsWith(IS_PREFIX)) { // isProp -> prop
                        methodStore.put(Introspector.decapitalize(name.substring(IS_PREFIX.length())), method);
                    }
                } else if (argTypes.length == 1 && resultType == void.class && name.startsWith(SET_PREFIX)) { // setProp -> prop
                    methodStore.put(Introspector.decapitalize(name.substring(SET_PREFIX.length())), method);
                }
            }
        }

        return processPropertyDescriptors(methodStore);
    }

    /**
     * Processes method store putting getters and setters together to create <code>PropertyDescriptor</code>s.
     *
     * @param methodStore all methods of a class required to process properties
     * @return computed <code>PropertyDescriptor</code>s
     */
    private static PropertyDescriptor[] processPropertyDescriptors(MultiHashMap<String, Method> methodStore) {
        // TreeMap keeps descriptors ordered by property name, so every getXxxProperties method
        // returns names in alphabetical order.
        Map<String, PropertyDescriptor> properties = new TreeMap<String, PropertyDescriptor>(); // make map sorted

        for (String propName : methodStore.keySet()) {
            // find getter
            List<Method> list = methodStore.get(propName);
            Method readMethod = null;
            for (Method method : list) {
                if (method.getName().startsWith(GET_PREFIX) || method.getName().startsWith(IS_PREFIX)) {
                    // A second getter-style method for the same name makes the getter ambiguous,
                    // so none is used; for example getFoo() and isFoo() together leave readMethod
                    // null.
                    if (readMethod != null) {
                        readMethod = null;
                        break;
                    } else {
                        readMethod = method;
                    }
                }
            }

            // find property type (based on getter or single setter)
            Class<?> propType;
            if (readMethod != null) {
                propType = readMethod.getReturnType();
            } else {
                // Without a getter the type can only come from a lone setter; the list holds only
                // getters and setters, so one entry here is a one-argument set method.
                if (list.size() == 1) {
                    propType = list.get(0).getParameterTypes()[0];
                } else {
                    continue;
                }
            }

            // look for setter
            Method writeMethod = null;
            for (Method method : list) {
                if (method.getName().startsWith(SET_PREFIX)) {
                    Class<?> argType = method.getParameterTypes()[0];
                    // Types must be identical, not assignable: a setter taking Object does not
                    // pair with a getter returning String. When several setters match, the last
                    // one in the list wins.
                    if (propType == argType) {
                        writeMethod = method;
                    }
                }
            }

            // At this point a write-only property has a setter, because its type came from that
            // same setter; a getter that failed the ambiguity check leaves this false unless a
            // setter matches.
            if (readMethod != null || writeMethod != null) {
                properties.put(propName, new PropertyDescriptor(propName, readMethod, writeMethod));
            }
        }

        return properties.values().toArray(new PropertyDescriptor[0]);
    }

    /**
     * Gets generic property type.
     *
     * @param beanClass
     * @param propName
     * @return generic property type
     * @throws ReflectionException if <code>propName</code> is not property of given <code>beanClass</code>
     */
    public static Type getGenericPropertyType(Class<?> beanClass, String propName) throws ReflectionException {
        PropertyDescriptor pd = getPropertyDescriptor(beanClass, propName);
        return pd.getGenericPropertyType();
    }

    /**
     * Gets raw type (aka erasure) of type represented by <code>Type</code> object.
     *
     * @param type should be instance of <code>Class</code>, <code>ParameterizedType</code> or <code>GenericArrayType</code>
     * @return Class of raw type
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            // The raw type of a ParameterizedType is a Class, so this recursion ends after one
            // step.
            return getRawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Class<?> compType = getRawType(((GenericArrayType) type).getGenericComponentType());
            // An empty array instance is the usual way to get the array Class for a component
            // type; e.g. List<String>[] gives List[].class.
            return Array.newInstance(compType, 0).getClass();
        }
        // Type variables and wildcards end up here, since they have no single raw class.
        throw new IllegalStateException("Type info " + type.getClass() + '[' + type + "] handling not implemented.");
    }

    /**
     * Reflection util to get name-value map of the public fields of given class, read without an instance.
     * When reading a field fails, the error message is stored as its value.
     *
     * @param clazz search class
     * @return map with all public fields and their values or access errors
     */
    public static Map<String, Object> getAllStaticFieldsValues(Class<?> clazz) {
        Map<String, Object> params = new TreeMap<String, Object>();
        for (Field f : clazz.getFields()) {
            try {
                // Passing null reads static fields; an instance field throws, and its error
                // message is stored as the value instead.
                params.put(f.getName(), f.get(null));
            } catch (Exception e) {
                params.put(f.getName(), "Cannot access: " + e.getMessage());
            }
        }
        return params;
    }

    public static Object invokeMethod(String name, Class<?> cls, Object obj, Class[] argTypes, Object... args)
            throws InvocationTargetException {
        try {
            Method method = cls.getMethod(name, argTypes);
            return method.invoke(obj, args);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }
}
