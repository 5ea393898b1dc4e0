package com.garnolor.dqc.commons.serialize;

/**
 * object serializer.
 * Serialize given value.
 *
 */
public interface IStringSerializer {

    /**
     * Serialize value to String.
     *
     * @param object value to be serialized.
     */
    String serialize(Object object);
    /**
     * Deserialize value from String.
     *
     * @param input input string.
     * @return value deserialized from input string.
     */
    Object deserialize(String input);

}
