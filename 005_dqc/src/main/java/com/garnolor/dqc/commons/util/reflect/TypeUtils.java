package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for converting between primitive and wrapper classes and for a descriptor-like
 * string form of classes and method signatures.
 */
public class TypeUtils {

    // maps an object wrapper class to it's corresponding primitive class
    private static final Map<Class<?>, Class<?>> OBJECT_TO_PRIMITIVE = new HashMap<>();

    // maps a primitive class to it's corresponding  object wrapper class
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_OBJECT = new HashMap<>();

    // maps a class names (i.e. typically primitive types) to it's java.lang.Class objects
    private static final Map<String, Class<?>> STRING_TO_PRIMITIVE = new HashMap<>();

    private TypeUtils() {
        // non-instantiable utility class
    }

    /**
     * Fills all three lookup tables at once so they stay consistent; the name key is the
     * primitive's Class.getName(), e.g. "int".
     */
    private static void addMapping(Class<?> primitive, Class<?> object) {
        OBJECT_TO_PRIMITIVE.put(object, primitive);
        PRIMITIVE_TO_OBJECT.put(primitive, object);
        STRING_TO_PRIMITIVE.put(primitive.getName(), primitive);
    }

    static {
        addMapping(boolean.class, Boolean.class);
        addMapping(char.class, Character.class);
        addMapping(byte.class, Byte.class);
        addMapping(short.class, Short.class);
        addMapping(int.class, Integer.class);
        addMapping(long.class, Long.class);
        addMapping(float.class, Float.class);
        addMapping(double.class, Double.class);

        // NOTE: don't know how this would be used by a java code.
        // but it is needed because of java.lang.reflect.Method return type
        // oddities = e.g. void.class IS the return type of e.g. System.exit() method
        // (at least by it's reflection mechanism):)
        addMapping(void.class, Void.class);
    }

    /**
     * True only for the wrapper classes registered above, Void included; null gives false.
     */
    public static boolean isPrimitiveObjectType(Class<?> c) {
        return OBJECT_TO_PRIMITIVE.containsKey(c);
    }

    /**
     * Throws IllegalStateException for any class that is not a registered wrapper, e.g.
     * String.class.
     */
    public static Class<?> getCorrespondingPrimitiveType(Class<?> objectType) {
        AssertUtil.assertNotNull(objectType, "no object type?");
        Class<?> out = OBJECT_TO_PRIMITIVE.get(objectType);
        if (out == null) {
            throw new IllegalStateException("not an object equivalent of a primitive type: " + objectType.getName());
        }
        return out;
    }

    /**
     * The two exception messages tell apart an unregistered primitive from a class that is not
     * primitive at all.
     */
    public static Class<?> getCorrespondingObjectType(Class<?> primitiveType) {
        AssertUtil.assertNotNull(primitiveType, "no primitive type given!");
        Class<?> out = PRIMITIVE_TO_OBJECT.get(primitiveType);
        if (out == null) {
            if (primitiveType.isPrimitive()) { // shouldn't be here ever, just for sake of completness
                throw new IllegalStateException("unknown primitive type: " + primitiveType.getName());
            } else {
                throw new IllegalStateException("not a primitive type: " + primitiveType.getName());
            }
        }
        return out;
    }

    /**
     * Converts class to a string suitable to be used in java code. Thus inner classes
     * are always marked by a '.' rather than by a '$'. Also, array classes are handled
     * by a sequence of "[]" pairs.
     */
    public static String classToJavaString(Class<?> clazz) { // NULL is accepted:)
        // Arrays recurse through the component type, so int[][] becomes "int[][]" and a nested
        // class a.B$C becomes "a.B.C".
        if (clazz == null) { // hopefully wont hurt anybody...
            return null;
        } else if (clazz.isArray()) {
            return classToJavaString(clazz.getComponentType()) + "[]";
        } else {
            String name = clazz.getName();
            return name.replace('$', '.');
        }
    }

    /**
     * Encodes a class in JVM descriptor style: String[] becomes "[Ljava/lang/String;", int becomes
     * "I", long "J", boolean "Z". Null gives null.
     */
    public static String classToString(Class<?> clazz) {
        if (clazz == null) {
            return null;
        } else if (clazz.isArray()) {
            return "[" + classToString(clazz.getComponentType());
        } else if (!clazz.isPrimitive()) {
            return "L" + clazz.getName().replace('.', '/') + ";";
        } else {
            if (clazz.equals(char.class)) {
                return "C";
            } else if (clazz.equals(byte.class)) {
                return "B";
            } else if (clazz.equals(short.class)) {
                return "S";
            } else if (clazz.equals(int.class)) {
                return "I";
            } else if (clazz.equals(long.class)) {
                return "J";
            } else if (clazz.equals(float.class)) {
                return "F";
            } else if (clazz.equals(double.class)) {
                return "D";
            } else if (clazz.equals(boolean.class)) {
                return "Z";
            } else if (clazz.equals(void.class)) { // hm, does this somehow makes a sense?
                return "V";
            } else {
                throw new IllegalStateException("unknown primitive type - " + clazz.getName());
            }
        }
    }

    /**
     * Inverse of classToString; "[I" resolves to int[].class by building a zero-length array of
     * the component type and taking its class.
     */
    public static Class<?> stringToClass(String s) {
        if (s == null) {
            return null;
        }
        if (s.startsWith("[")) {
            Class<?> componentClass = stringToClass(s.substring(1));
            // Array.newInstance throws for void.class, so "[V" fails here.
            return Array.newInstance(componentClass, 0).getClass();
        } else if (s.startsWith("L")) {
            if (!s.endsWith(";")) {
                throw new IllegalStateException("Illegal class specification: '" + s + "'");
            }
            String className = s.substring(1, s.length() - 1).replace('/', '.');
            try {
                // Loads without initializing the class, using the class loader from
                // ReflectionUtil.
                return Class.forName(className, false, ReflectionUtil.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Unable to load class '" + className + "' :" + e.toString());
            }
        } else if (s.length() != 1) { // shouldn't be the case
            throw new IllegalStateException("Illegal class specification: '" + s + "'");
        } else {
            switch (s.charAt(0)) {
                case 'C':
                    return char.class;
                case 'B':
                    return byte.class;
                case 'S':
                    return short.class;
                case 'I':
                    return int.class;
                case 'J':
                    return long.class;
                case 'F':
                    return float.class;
                case 'D':
                    return double.class;
                case 'Z':
                    return boolean.class;
                case 'V': // hm, does this somehow makes a sense?
                    return void.class;
                default:
                    throw new IllegalStateException("Illegal class specification: '" + s + "'");
            }
        }
    }

    /**
     * Accepts only names put into the table by addMapping, e.g. "int" or "void"; anything else,
     * including null, throws.
     */
    public static Class<?> getPrimitiveTypeByName(String name) {
        Class<?> c = STRING_TO_PRIMITIVE.get(name);
        if (c == null) {
            throw new IllegalStateException("not a primitive type name: '" + name + "'");
        }
        return c;
    }

    public static String getSimpleClassName(Class<?> cls) {
        // strips both the package and any enclosing class names
        String fullName = cls.getName();
        // lastIndexOf returns -1 when there is no separator, so +1 keeps the whole string;
        // "a.b.Outer$Inner" gives "Inner".
        String localName = fullName.substring(fullName.lastIndexOf('.') + 1);
        return localName.substring(localName.lastIndexOf('$') + 1);
    }

    /**
     * Strips only the package, so "a.b.Outer$Inner" gives "Outer$Inner".
     */
    public static String getPackagelessName(Class<?> cls) {
        String fullName = cls.getName();
        return fullName.substring(fullName.lastIndexOf('.') + 1);
    }

    public static final Class<?>[] NO_CLASSES = new Class[0];

    /**
     * An empty string means no parameters. Otherwise parts are comma separated, e.g.
     * "I,Ljava/lang/String;" gives {int, String}.
     */
    public static Class<?>[] stringToSignature(String sig) {
        if (sig.length() == 0) {
            return NO_CLASSES;
        }
        // NOTE: comma is used as a separator!!!
        String[] parts = StringUtil.split(sig, ',');
        Class<?>[] out = new Class[parts.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = stringToClass(parts[i]);
        }
        return out;
    }

    /**
     * Inverse of stringToSignature; an empty array yields "", which stringToSignature maps back to
     * NO_CLASSES.
     */
    public static String signatureToString(Class<?>[] classes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < classes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            Class<?> c = classes[i];
            sb.append(classToString(c));
        }
        return sb.toString();
    }
}
