package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Thin adapters mapping a column's runtime type to its Java class before the serializer lookup.
 */
public class ColumnSerializerFactory {

    /**
     * Returns a serializer for a column of the given type
     *
     * @param type the column's type
     *
     * @return appropriate serializer for a column with that type
     */
    public static ISerializer<Object> getLegacySerializer(RuntimeDataType type) {
        // Lookup goes by Java class only, so runtime types sharing a class share a serializer.
        return SerializerFactory.getLegacySerializer(type.getTypeClass());
    }

    /**
     * Returns a serializer for a column of the given type
     *
     * @param type the column's type
     *
     * @return appropriate serializer for a column with that type
     */
    public static ISerializer<Object> getSerializer(RuntimeDataType type) {
        return SerializerFactory.getSerializer(type.getTypeClass());
    }

    /**
     * Tries to return a serializer for a column of the given type. If no appropriate serializer can be determined, <code>null</code> is returned.
     *
     * @param type the column's type
     *
     * @return appropriate serializer for a column with that type or <code>null</code>
     */
    public static ISerializer<Object> getSafeSerializer(RuntimeDataType type) {
        // The only variant documented to return null instead of failing when no serializer fits.
        return SerializerFactory.getSafeSerializer(type.getTypeClass());
    }
}
