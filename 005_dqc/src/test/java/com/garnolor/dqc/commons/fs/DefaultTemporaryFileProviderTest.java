package com.garnolor.dqc.commons.fs;

import org.junit.jupiter.api.Test;

import java.io.OutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A temporary file handed out again from the pool holds none of its previous owner's data.
 */
class DefaultTemporaryFileProviderTest {

    @Test
    void reusedFileIsEmpty() throws Exception {
        DefaultTemporaryFileProvider provider = new DefaultTemporaryFileProvider(null);
        ITemporaryFile first = provider.createTemporaryFile();
        try (OutputStream os = first.openOutput(false)) {
            os.write("previous owner".getBytes("UTF-8"));
        }
        // The first file is released before the second is requested, so the provider can hand out
        // the same file again.
        first.release();

        ITemporaryFile second = provider.createTemporaryFile();
        // A length of 0 shows that the previous owner's 14 bytes did not survive the reuse.
        assertEquals(0L, second.getFile().length());
        second.release();
    }
}
