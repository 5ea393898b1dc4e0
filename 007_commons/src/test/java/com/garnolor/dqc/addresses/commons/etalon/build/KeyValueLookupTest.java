package com.garnolor.dqc.addresses.commons.etalon.build;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A lookup without a prefix map searches the whole file, which starts with a newline.
 */
class KeyValueLookupTest {

    @TempDir
    Path tmp;

    @Test
    void findsEachKeyWithoutPrefixMap() throws Exception {
        File f = tmp.resolve("kv.lookup.idx").toFile();
        Files.write(f.toPath(), "\na 1\nb 2\nc 3\n".getBytes(StandardCharsets.US_ASCII));
        KeyValueLookup kvl = KeyValueLookup.createKeyValueLookup(f, 0);
        try {
            assertEquals("1", kvl.getCorrespondingValue("a"));
            assertEquals("2", kvl.getCorrespondingValue("b"));
            assertEquals(3, kvl.getCorrespondingValueAsInt("c"));
        } finally {
            kvl.close();
        }
    }
}
