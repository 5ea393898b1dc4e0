/*
 * Round-trips a simple structure element through the serializer that the factory returns for
 * StructElement. The test writes to a memory buffer and reads the same bytes back.
 */
package com.garnolor.dqc.commons.serialize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.struct.StructSimple;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class SerializerFactoryTest {

    @Test
    void structureRoundTrips() throws Exception {
        ISerializer<StructElement> ser = SerializerFactory.getSerializer(StructElement.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ser.serialize(new StructSimple("abc"), out);
        // getAsSimple on the result checks that the element comes back as a simple element still
        // holding abc.
        StructElement back = ser.deserialize(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("abc", back.getAsSimple().getValue());
    }
}
