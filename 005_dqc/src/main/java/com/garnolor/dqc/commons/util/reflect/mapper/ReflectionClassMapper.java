/*
 * Adapts arbitrary objects to interfaces extending IMappedInterface by using dynamic proxies,
 * pairing each interface method with one public method of the object that has the same name and
 * compatible parameter and return types. map() builds that pairing once per proxy, and
 * ObjectProxyInvocationHandler then translates every call: mapped-enum arguments become real enum
 * constants of the same name, and argument proxies are unwrapped to their objects. Results flow
 * back the other way, with enums turned into the interface's same-named static constant or a
 * synthetic proxy, and objects and arrays re-wrapped recursively through map(). canMapTo runs the
 * same matching without throwing, and createProxyEnum makes standalone enum values known only by
 * name.
 */
package com.garnolor.dqc.commons.util.reflect.mapper;

import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectionClassMapper {

    /**
     * Proxy passes a null argument array for no-argument calls, so invoke substitutes this array
     * to keep realArgs sized zero.
     */
    private static final Object[] NO_ARGS = new Object[0];

    /**
     * A null object counts as mappable because map() simply returns null for it.
     */
    public boolean canMapTo(Object o, Class<?> interfaceClass) {
        if (o == null) {
            return true; // no object to exchange any data with...
        }
        return canMapTo(o.getClass(), interfaceClass);
    }

    /**
     * createMethodMap is run in non-throwing mode, so a null map means some interface method had
     * no candidate or more than one, or could not be made accessible.
     */
    public boolean canMapTo(Class<?> objectClass, Class<?> interfaceClass) {
        try {
            Map<Method, Method> methodMap = createMethodMap(interfaceClass, objectClass, false);
            return methodMap != null;
        } catch (ReflectionException e) {
            throw new IllegalStateException("Got unexpected reflection exception: " + ExceptionUtil.getExceptionMessage(e), e);
        }
    }

    /**
     * Every call builds a fresh method map and a fresh proxy; nothing is cached, so two calls on
     * the same object give distinct but equal proxies.
     */
    public <T extends IMappedInterface> T map(Object o, Class<T> interfaceClass)
        throws ReflectionException {
        if (o == null) {
            return null;
        }

        Class<?> objectClass = o.getClass();
        Map<Method, Method> methodMap = createMethodMap(interfaceClass, objectClass, true);

        // The proxy also implements IWrappedObject, so a proxy handed back in as an argument can
        // be unwrapped to the original object.
        return (T) Proxy
            .newProxyInstance(interfaceClass.getClassLoader(), new Class[] {interfaceClass, IWrappedObject.class},
                new ObjectProxyInvocationHandler(o, methodMap));
    }

    /**
     * The returned value has no backing enum: its name() and toString() answer fieldName, and
     * isDefined() answers true.
     */
    public static <T extends IMappedEnum> T createProxyEnum(Class<T> interfaceClass, String fieldName) {
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(),
            new Class[] {interfaceClass},
            new DeclaredEnumInvocationHandler(interfaceClass, fieldName));
    }

    /**
     * Example: for an interface method Status getStatus(), where Status extends IMappedEnum, a
     * real method getStatus() returning some enum type is accepted, and the pair is stored keyed
     * by the interface Method.
     */
    private Map<Method, Method> createMethodMap(Class<?> interfaceClass, Class<?> objectClass, boolean throwOnError)
        throws ReflectionException {

        // Index all public methods of the object class by name; the candidates are
        // filtered by their signatures below.
        MultiHashMap<String, Method> realMethods = new MultiHashMap<>();
        // getMethods() includes inherited public methods, so overloads and compiler bridge methods
        // all land under the same name.
        for (Method realMethod : objectClass.getMethods()) {
            realMethods.put(realMethod.getName(), realMethod);
        }

        Map<Method, Method> result = new HashMap<>();
        for (Method ifaceMethod : interfaceClass.getMethods()) {
            // classMapper() is answered by the invocation handler itself, so the real object need
            // not provide it.
            if ("classMapper".equals(ifaceMethod.getName()) && ifaceMethod.getParameterTypes().length == 0) {
                continue;
            }
            // collect all methods that could signature-match the interface one
            List<Method> found = new ArrayList<>();
            List<Method> mth = realMethods.get(ifaceMethod.getName());
            if (mth != null) {
                for (Method realMethod : mth) {
                    if (realMethodSatisfies(realMethod, ifaceMethod)) {
                        found.add(realMethod);
                    }
                }
            }
            // A bridge method only forwards to the real one, so it is dropped when that matches too.
            if (found.size() > 1) {
                // Example: a generic override may expose both a bridge Object get() and a real
                // String get(); if both satisfy, only the non-bridge one is kept.
                found.removeIf(Method::isBridge);
            }
            // ensure nothing bad happened
            if (found.size() != 1) {
                // In non-throwing mode the first unmatched method ends the whole scan with null.
                if (!throwOnError) {
                    return null;
                }
                if (found.size() == 0) {
                    throw new ReflectionException(MessageFormat
                        .format("No matching method for \"{0}\" found on {1}", ifaceMethod.toString(),
                            objectClass.getName()));
                } else {
                    // Only the first two candidates are named in the message, even when there are
                    // more.
                    throw new ReflectionException(MessageFormat.format(
                        "Multiple matching methods for \"{0}\" found on {1}: \"{2}\" and \"{3}\"",
                        ifaceMethod.toString(), objectClass.getName(), found.get(0), found.get(1)));
                }
            }
            Method realMethod = found.get(0);
            try {
                // Made accessible so public methods declared in non-public classes can still be
                // invoked through reflection.
                realMethod.setAccessible(true);
                result.put(ifaceMethod, realMethod);
            } catch (SecurityException e) {
                if (!throwOnError) {
                    return null;
                }
                throw new ReflectionException(MessageFormat
                    .format("Cannot map method \"{0}\" to {1}", ifaceMethod.toString(), objectClass.getName()));
            }
        }

        return result;
    }

    /**
     * Parameters must line up position by position: identical types pass; otherwise an IMappedEnum
     * parameter needs a real enum, and an IMappedInterface parameter accepts any real non-enum
     * type. Every other difference fails, so there is no widening. For example, a String interface
     * parameter against a real CharSequence parameter is rejected.
     */
    private boolean realMethodSatisfies(Method realMethod, Method ifaceMethod) {
        Class<?>[] realParams = realMethod.getParameterTypes();
        Class<?>[] ifaceParams = ifaceMethod.getParameterTypes();

        if (ifaceParams.length != realParams.length) {
            return false; // no chance
        }

        for (int i = 0; i < ifaceParams.length; i++) {
            Class<?> ifaceParamType = ifaceParams[i];
            Class<?> realParamType = realParams[i];

            if (ifaceParamType == realParamType) {
                // that easy
                continue;
            }

            if (IMappedEnum.class.isAssignableFrom(ifaceParamType)) {
                if (!realParamType.isEnum()) {
                    // the interface declares an enum, while the real implementation does not
                    return false;
                }
            } else if (realParamType.isEnum()) {
                // the interface does not declare an enum, while the real implementation does
                return false;
            } else if (!IMappedInterface.class.isAssignableFrom(ifaceParamType)) {
                // no handling for this kind of parameter types
                return false;
            }
        }

        // now handle the return type
        Class<?> ifaceReturnType = ifaceMethod.getReturnType();
        Class<?> realReturnType = realMethod.getReturnType();

        // Covers an exact match, covariant returns, and void matched to void.
        if (ifaceReturnType == realReturnType || ifaceReturnType.isAssignableFrom(realReturnType)) {
            return true;
        }

        // Beyond plain assignability, an IMappedEnum return needs a real enum, and an
        // IMappedInterface return or an array of such interfaces accepts any real non-enum type or
        // array.
        if (IMappedEnum.class.isAssignableFrom(ifaceReturnType)) {
            if (!realReturnType.isEnum()) {
                // the interface declares an enum, while the real implementation does not
                return false;
            }
        } else if (realReturnType.isEnum()) {
            // the interface does not declare an enum, while the real implementation does
            return false;
        } else if (IMappedInterface.class.isAssignableFrom(ifaceReturnType)) {
            // classes are freely interchangeable, so this'll do fine...
            return true;
        } else if (realReturnType.isArray() && ifaceReturnType.isArray() &&
                IMappedInterface.class.isAssignableFrom(ifaceReturnType.getComponentType())) {
            // this has its own handling code for arrays
            return true;
        } else {
            // no other handling for this kind of return type
            return false;
        }

        // Reached only when the interface returns an IMappedEnum and the real method returns an
        // enum.
        return true;
    }

    /**
     * Non-static so that it can call the enclosing instance's map() for results and return that
     * instance from classMapper().
     */
    private class ObjectProxyInvocationHandler implements InvocationHandler {

        private final Object object;
        private final Map<Method, Method> methodMap;

        private ObjectProxyInvocationHandler(Object object, Map<Method, Method> methodMap) {
            this.object = object;
            this.methodMap = methodMap;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (args == null) {
                args = NO_ARGS;
            }

            String methodName = method.getName();
            Class<?>[] paramTypes = method.getParameterTypes();

            // These calls are answered by name before the map lookup because methodMap never holds
            // them: classMapper is skipped during matching, and Object and IWrappedObject methods
            // are not interface methods of the mapped type.
            if ("unwrapObject".equals(methodName) && (paramTypes.length == 0)) {
                return object;
            } else if ("classMapper".equals(methodName) && (paramTypes.length == 0)) {
                return ReflectionClassMapper.this;
            } else if ("toString".equals(methodName) && (paramTypes.length == 0)) {
                return object.toString();
            } else if ("hashCode".equals(methodName) && (paramTypes.length == 0)) {
                return object.hashCode();
            } if ("equals".equals(methodName) && (paramTypes.length == 1) && (paramTypes[0] == Object.class)) {
                // The argument is unwrapped so that two proxies over equal objects compare equal.
                return object.equals(unwrapIfNeeded(args[0]));
            }

            Method realMethod = methodMap.get(method);
            if (realMethod == null) {
                // A call reaching this point uses a method missing from the map, reported as a
                // linkage error instead of a reflection exception.
                throw new UnsatisfiedLinkError("Cannot invoke " + method.toString() + " on a " +
                        object.getClass().getName());
            }

            Class<?>[] realParamTypes = realMethod.getParameterTypes();
            Object[] realArgs = new Object[args.length];
            for (int i = 0; i < realArgs.length; i++) {
                // Each argument is converted using both the real parameter type and the interface
                // parameter type at the same position; the lengths match because
                // realMethodSatisfies required equal parameter counts.
                realArgs[i] = convertToInner(args[i], realParamTypes[i], paramTypes[i]);
            }

            Object result;
            try {
                result = realMethod.invoke(object, realArgs);
            } catch (InvocationTargetException ite) {
                // The real method's own exception is rethrown, so callers see it instead of the
                // reflective wrapper.
                throw ite.getTargetException();
            }
            // Conversion uses the real method's declared return type, not the runtime class of the
            // result.
            return convertFromInner(result, realMethod.getReturnType(), method.getReturnType());
        }

        /**
         * A null argument passes through unchanged. An IMappedEnum argument, including a proxy
         * from createProxyEnum, is matched purely by its name(). An IMappedInterface argument must
         * be a proxy made by map(); an arbitrary implementation of that interface is refused
         * because there is no real object behind it.
         */
        private Object convertToInner(Object obj, Class<?> innerType, Class<?> outerType) {
            if (obj == null) {
                return null;
            } else if (innerType == outerType) {
                return obj;
            } else if (innerType.isEnum() && IMappedEnum.class.isAssignableFrom(outerType)) {
                // A raw cast lets Enum.valueOf accept the runtime enum class.
                return convertToEnum((Class) innerType, (IMappedEnum) obj);
            } else if (IMappedInterface.class.isAssignableFrom(outerType)) {
                if (!(obj instanceof IWrappedObject)) {
                    throw new IllegalArgumentException(MessageFormat
                        .format("Cannot provide custom implementation {0} of {1} to a method call",
                            obj.getClass().getName(), innerType.getName()));
                }
                // pass the original object wrapped by a proxy created in map()
                return ((IWrappedObject) obj).unwrapObject();
            } else { // shouldn't be the case really
                throw new UnsatisfiedLinkError(MessageFormat
                    .format("Cannot convert {0} to {1}", outerType.getName(), innerType.getName()));
            }
        }

        /**
         * Example: obj.name() returning "ACTIVE" yields innerType's ACTIVE constant; an unknown
         * name becomes an UnsatisfiedLinkError whose cause is the lookup failure.
         */
        private Object convertToEnum(Class<Enum> innerType, IMappedEnum obj) {
            String name = obj.name();
            try {
                return Enum.valueOf(innerType, name);
            } catch (IllegalArgumentException e) {
                UnsatisfiedLinkError err = new UnsatisfiedLinkError("Cannot locate constant " + name +
                        " on " + innerType.getName());
                err.initCause(e);
                throw err;
            }
        }

        private Object convertFromInner(Object obj, Class<?> innerType, Class<?> outerType) {
            if (obj == null) {
                return null;
            } else if ((innerType == outerType) || outerType.isAssignableFrom(innerType)) {
                return obj;
            } else if (innerType.isEnum()) {
                return convertFromEnum(outerType, (Enum) obj);
            } else if (IMappedInterface.class.isAssignableFrom(outerType) && outerType.isInterface()) {
                // recursive call to this instance's map() method
                try {
                    // Each returned object gets a new proxy; a mapping failure becomes an error,
                    // with the reflection exception kept as its cause.
                    return ReflectionClassMapper.this.map(obj, (Class) outerType);
                } catch (ReflectionException e) {
                    UnsatisfiedLinkError err = new UnsatisfiedLinkError(
                        MessageFormat.format("Cannot map {0} to {1}", innerType.getName(), outerType.getName()));
                    err.initCause(e);
                    throw err;
                }
            } else if (innerType.isArray() && outerType.isArray() &&
                    IMappedInterface.class.isAssignableFrom(outerType.getComponentType()) &&
                    outerType.getComponentType().isInterface()) {
                try {
                    // unroll all the components and map them individually. lame, I know... ;)
                    int length = Array.getLength(obj);
                    // The new array has the interface component type, and each element is mapped
                    // individually; null elements stay null because map() returns null for them.
                    Object res = Array.newInstance(outerType.getComponentType(), length);
                    for (int i = 0; i < length; i++) {
                        Object item = Array.get(obj, i);
                        Array.set(res, i, ReflectionClassMapper.this.map(item, (Class) outerType.getComponentType()));
                    }
                    return res;
                } catch (ReflectionException e) {
                    UnsatisfiedLinkError err = new UnsatisfiedLinkError(
                        MessageFormat.format("Cannot map {0} to {1}", innerType.getName(), outerType.getName()));
                    err.initCause(e);
                    throw err;
                }

            } else { // shouldn't be the case really, as the proper classes would not match enough
                     // to pass to createMethodMap()
                throw new UnsatisfiedLinkError(MessageFormat
                    .format("Cannot map {0} to {1}", innerType.getName(), outerType.getName()));
            }
        }

        /**
         * Looks for a public static field with the constant's name on the enum interface, for
         * example a value built with createProxyEnum, and reads it with a null receiver.
         */
        private Object convertFromEnum(Class<?> wrappedEnumType, Enum<?> enumValue) {
            String constantName = enumValue.name();
            try {
                return wrappedEnumType.getField(constantName).get(null);
            } catch (NoSuchFieldException e) { // no luck, just make a synthetic implementation of this enum
                // When the interface declares no such constant, a synthetic proxy stands in, and
                // its isDefined() answers false.
                return makeSynteticEnum(wrappedEnumType, enumValue);
            } catch (Throwable t) {
                // Any other failure to read the field, such as an access problem, is reported as
                // an IllegalStateException naming the field.
                throw new IllegalStateException("Failed to retrieve field value for " +
                        wrappedEnumType.getName() + "." + constantName, t);
            }
        }

        private Object makeSynteticEnum(Class<?> wrappedEnumInterface, Enum<?> enumValue) {
            // The synthetic proxy also implements IWrappedObject, so unwrapObject() returns the
            // real enum constant behind it.
            return Proxy.newProxyInstance(
                            wrappedEnumInterface.getClassLoader(),
                            new Class[] {wrappedEnumInterface, IWrappedObject.class},
                            new SynteticEnumInvocationHandler(enumValue));
        }

        /**
         * Used only by equals, so a proxy compared against another proxy is judged by the
         * underlying object.
         */
        private Object unwrapIfNeeded(Object obj) {
            if (obj instanceof IWrappedObject) {
                return ((IWrappedObject) obj).unwrapObject();
            }
            return obj;
        }

    }

    /**
     * Added to every proxy made by map() and every synthetic enum proxy, giving access to the
     * value each one wraps.
     */
    private interface IWrappedObject {

        Object unwrapObject();

    }

    /**
     * Answers calls on an enum interface whose constant is not declared there, delegating name,
     * hashCode and equals to the real enum constant.
     */
    public class SynteticEnumInvocationHandler implements InvocationHandler {

        private final Enum<?> enumValue;

        public SynteticEnumInvocationHandler(Enum<?> enumValue) {
            this.enumValue = enumValue;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            Class<?>[] paramTypes = method.getParameterTypes();

            if ("name".equals(methodName) && (paramTypes.length == 0)) {
                return enumValue.name();
            } else if ("unwrapObject".equals(methodName) && (paramTypes.length == 0)) {
                return enumValue;
            } else if ("toString".equals(methodName) && (paramTypes.length == 0)) {
                return enumValue.name();
            } else if ("hashCode".equals(methodName) && (paramTypes.length == 0)) {
                return enumValue.hashCode();
            } else if ("isDefined".equals(methodName) && (paramTypes.length == 0)) {
                return Boolean.FALSE;
            } else if ("equals".equals(methodName) && (paramTypes.length == 1) && (paramTypes[0] == Object.class)) {
                Object arg = args[0];
                // Unwrapping lets two synthetic proxies for the same enum constant compare equal.
                if (arg instanceof IWrappedObject) {
                    arg = ((IWrappedObject) arg).unwrapObject();
                }
                return enumValue.equals(arg);
            }

            // Any other method of the enum interface fails, since a synthetic value has only the
            // enum behind it.
            throw new IllegalStateException("Cannot invoke " + method.toString() + " on a synthetic enum proxy");
        }

    }

    /**
     * Answers calls on a declared enum constant known only by name: hashCode() follows the name,
     * and equals is name-based.
     */
    public static class DeclaredEnumInvocationHandler implements InvocationHandler {

        private final String constantName;
        private final Class<?> interfaceClass;

        private DeclaredEnumInvocationHandler(Class<?> interfaceClass, String constantName) {
            this.interfaceClass = interfaceClass;
            this.constantName = constantName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            Class<?>[] paramTypes = method.getParameterTypes();

            if ("name".equals(methodName) && (paramTypes.length == 0)) {
                return constantName;
            } else if ("toString".equals(methodName) && (paramTypes.length == 0)) {
                return constantName;
            } else if ("hashCode".equals(methodName) && (paramTypes.length == 0)) {
                return constantName.hashCode();
            } else if ("isDefined".equals(methodName) && (paramTypes.length == 0)) {
                return Boolean.TRUE;
            } else if ("equals".equals(methodName) && (paramTypes.length == 1) && (paramTypes[0] == Object.class)) {
                Object arg = args[0];
                // Matches any IMappedEnum whose runtime class implements this interface, including
                // synthetic proxies, so equality depends on the constant name alone.
                if (arg instanceof IMappedEnum && interfaceClass.isAssignableFrom(arg.getClass())) {
                    String enumName = ((IMappedEnum)arg).name();
                    return constantName.equals(enumName);
                }
                return false;
            }

            throw new IllegalStateException("Cannot invoke " + method.toString() + " on a declared enum proxy");
        }

    }

}
