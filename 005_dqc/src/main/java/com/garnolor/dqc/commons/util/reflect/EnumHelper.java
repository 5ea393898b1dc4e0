package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Helper methods dealing with enums.
 */
public class EnumHelper {

    /**
     * Finds enum value of given name. The lookup is case-insensitive.
     * @param enumType enum class
     * @param name case insensitive name of enum value
     */
    public static <T extends Enum<T>> T getEnumValue(Class<T> enumType, String name) {
        if (name == null) {
            return null;
        }
        // Only the input is upper-cased, so this finds only constants declared in upper case. An
        // unknown name throws IllegalArgumentException from Enum.valueOf.
        return Enum.valueOf(enumType, name.toUpperCase());
    }

    /**
     * Finds enum value of given name. The lookup is case-insensitive.
     * @param enumType enum class
     * @param name case insensitive name of enum value
     * @param def default value, when 'name' is null
     */
    public static <T extends Enum<T>> T getEnumValueSafe(Class<T> enumType, String name, T def) {
        // Compares ignoring case on both sides. When no constant matches, 'def' is returned
        // instead of an exception being thrown.
        if (name == null) {
            return def;
        }
        for (T val : enumType.getEnumConstants()) {
            if (name.equalsIgnoreCase(val.name())) {
                return val;
            }
        }
        return def;
    }

    public static <T extends Enum<T>> String[][] getPossibleValues(Class<T> enumClazz) {
        AssertUtil.assertNotNull(enumClazz, "Class argument is missing");
        AssertUtil.assertTrue(Enum.class.isAssignableFrom(enumClazz), enumClazz.getName() + " is not an enum");

        T[] values = enumClazz.getEnumConstants();
        // Each row holds a pair: the constant's name() and its toString(), in declaration order.
        String[][] names = new String[values.length][2];
        for (int i = 0; i < names.length; i++) {
            names[i][0] = values[i].name();
            names[i][1] = values[i].toString();
        }
        return names;
    }
}
