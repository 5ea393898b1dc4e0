/*
 * Checks that a property marked final in an earlier configuration resource keeps its value when a
 * later resource sets it again.
 */
package com.garnolor.dqc.ahd.core.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Loading of configuration resources.
 */
class ConfigurationTest {

    @Test
    void laterResourceDoesNotOverwriteFinalProperty() {
        Configuration conf = new Configuration();
        conf.addResource(stream("<configuration><property><name>a</name><value>1</value><final>true</final></property></configuration>"), "first");
        conf.addResource(stream("<configuration><property><name>a</name><value>2</value></property></configuration>"), "second");
        // a keeps 1 from the first resource even though the second sets it to 2.
        assertEquals("1", conf.getValue("a"));
    }

    /**
     * Encodes the XML as UTF-8 bytes for addResource.
     */
    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
