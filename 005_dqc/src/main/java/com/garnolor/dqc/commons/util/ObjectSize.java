package com.garnolor.dqc.commons.util;

/**
 * Estimates of the heap size of objects (64-bit JVM with compressed references: 12 bytes object
 * header, 16 bytes array header, 4 bytes per reference, sizes aligned to 8 bytes).
 */
public class ObjectSize {

    /** Size of an object header */
    private static final int OBJECT_HEADER = 12;
    /** Size of an array header (object header and length) */
    private static final int ARRAY_HEADER = 16;
    /** Size of a reference */
    private static final int REFERENCE = 4;

    private ObjectSize() {
    }

    /**
     * Aligns the size up to a multiple of 8.
     */
    public static int up8(int size) {
        // Adding 7 and then clearing the low three bits rounds up to a multiple of 8: 13 gives 16,
        // and 16 stays 16.
        return (size + 7) & ~7;
    }

    /**
     * @param fieldsSize total size of the fields of the object
     * @return size of the object with its header
     */
    public static int objectSize(int fieldsSize) {
        return up8(OBJECT_HEADER + fieldsSize);
    }

    /**
     * @param length number of array elements
     * @param componentType primitive component type, null (or any object type) for an array of
     *            references
     * @return size of the array
     */
    public static int arraySize(int length, Class<?> componentType) {
        // For example, 10 ints give 16 + 40 = 56, and 3 references give 16 + 12 = 28, which rounds
        // to 32.
        return up8(ARRAY_HEADER + length * elementSize(componentType));
    }

    /**
     * @return size of the string with its character array, 0 for null
     */
    public static int stringSize(String s) {
        // For example, "abc" gives up8(12 + 10) = 24 for the object plus up8(16 + 6) = 24 for the
        // chars, so 48 in total. Characters count as 2 bytes each.
        if (s == null) {
            return 0;
        }
        // String object (header, value reference, hash, coder, hashIsZero) + its char data
        return objectSize(REFERENCE + 4 + 1 + 1) + arraySize(s.length(), char.class);
    }

    private static int elementSize(Class<?> type) {
        // Null and every non-primitive type count as one compressed reference.
        if (type == null || !type.isPrimitive()) {
            return REFERENCE;
        }
        if (type == long.class || type == double.class) {
            return 8;
        }
        if (type == int.class || type == float.class) {
            return 4;
        }
        if (type == char.class || type == short.class) {
            return 2;
        }
        // byte and boolean, and any other primitive not matched above, count as 1 byte.
        return 1;
    }
}
