/*
 * Calls GenerateLicenseRequest.execute directly and checks its exit code and the request file it
 * writes into a fresh temporary folder.
 */
package com.garnolor.dqc.processor.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence request of this machine, written to a file.
 */
class GenerateLicenseRequestTest {

    @TempDir
    Path tmp;

    @Test
    void writesThisMachinesRequest() throws Exception {
        Path file = tmp.resolve("request.txt");
        int code = new GenerateLicenseRequest().execute(new String[] {"-stdout=false", "-outputFile=" + file});

        assertEquals(GenerateLicenseRequest.EXIT_CODE_OK, code);
        String req = Files.readString(file, StandardCharsets.UTF_8);
        assertTrue(req.startsWith("Product ID: DQC\n"), req);
        assertTrue(req.contains("Version:    1.0.0\n"), req);
        // (?s) lets .* cross line breaks, so the pattern finds a CPU count line of one or more
        // digits anywhere in the text.
        assertTrue(req.matches("(?s).*\nCPU count:  [0-9]+\n.*"), req);
        assertTrue(req.contains("Username:   " + System.getProperty("user.name") + "\n"), req);
    }

    @Test
    void leftoverArgumentIsAUsageError() throws Exception {
        Path file = tmp.resolve("request.txt");
        int code = new GenerateLicenseRequest().execute(new String[] {"-outputFile=" + file, "extra"});

        assertEquals(GenerateLicenseRequest.EXIT_CODE_USAGE, code);
        // The leftover argument is rejected before anything is written, so the output file must
        // not exist afterwards.
        assertFalse(Files.exists(file));
    }
}
