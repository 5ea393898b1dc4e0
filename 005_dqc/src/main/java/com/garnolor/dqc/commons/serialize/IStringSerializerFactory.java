package com.garnolor.dqc.commons.serialize;

/**
 * Extension factory of Serializers for user defined classes.
 *
 */
public interface IStringSerializerFactory {

    /**
     * Creates simple serializer for class {@code type}.
     *
     * @param type specified class
     */
    IStringSerializer createSerializer(Class type);

}
