package com.garnolor.dqc.commons.annotations;

/**
 * Holder for default values, that are not allowed as constants in annotation. Annotation cannot have a value reference to interface, but with generics and
 * array stuff it is possible to work this around and to reduce boilerplate.
 */
public class AnnotationsDefaultValues {

    /**
     * Returns the first item of the given one-item (or empty) array, or null when the array is null or empty.
     * 
     * @param <T> type
     * @param value value array
     * @return first item of the array or null
     */
    public static <T> T convertToNull(T[] value) {
        // An empty array default stands for "no value", since an annotation attribute cannot
        // default to null. Any elements after the first are ignored.
        return (value == null || value.length == 0) ? null : value[0];
    }

}
