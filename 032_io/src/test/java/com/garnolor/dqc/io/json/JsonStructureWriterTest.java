/*
 * Checks that a raw JSON fragment written as the value of a named object member appears in the
 * output verbatim, neither quoted nor escaped, inside the enclosing object.
 */
package com.garnolor.dqc.io.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class JsonStructureWriterTest {

    @Test
    void rawValueEmbedsFragmentAsJson() throws IOException {
        StringWriter out = new StringWriter();
        JsonStructureWriter w = new JsonStructureWriter(new JsonWriter(out));
        w.startObject("a", null).rawValue("{\"b\":[1,2]}").endObject("a");
        w.close();

        assertEquals("{\"a\":{\"b\":[1,2]}}", out.toString());
    }
}
