/*
 * Checks that a RandomHash built by the factory survives two save and load round trips through
 * memory. The reloaded object reports the same type and hashes three sample keys to the same
 * values as the original.
 */
package com.garnolor.dqc.io.hash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class RandomHashTest {

    /**
     * Writes the hash to a byte buffer and reads a new instance back from those bytes, with no
     * file involved.
     */
    private static RandomHash reload(RandomHash rh) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        rh.save(os);
        return RandomHash.load(new ByteArrayInputStream(os.toByteArray()));
    }

    @Test
    void vector2KeepsItsHashOverTwoReloads() throws IOException {
        RandomHash rh = new RandomHashFactory().createRandomHash(1000003, 8, RandomHash.TYPE_VECTOR2);
        RandomHash twice = reload(reload(rh));
        assertEquals(RandomHash.TYPE_VECTOR2, twice.getType());
        for (String key : new String[] {"alpha", "beta", "gamma delta"}) {
            assertEquals(rh.compute(key.getBytes()), twice.compute(key.getBytes()), key);
        }
    }
}
