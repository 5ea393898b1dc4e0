/*
 * Checks that EncryptString reads a line from standard input and prints an encrypted form that
 * EncryptSupport decrypts back to that line. It also checks that EncryptSupport leaves already
 * encrypted and plain values unchanged. The first test swaps System.in and System.out for
 * in-memory streams and restores them afterwards.
 */
package com.garnolor.dqc.commons.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.security.IEncryptSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

class EncryptStringTest {

    @Test
    void encryptedLineIsReadBackByEncryptSupport() throws Exception {
        // Spaces and a comma show that the whole line is encrypted, not just its first word.
        String secret = "s3cret pass, with spaces";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            // The second line must not reach the output, because the decrypted result has to equal
            // the first line alone.
            System.setIn(new ByteArrayInputStream((secret + "\nsecond line\n").getBytes(Charset.defaultCharset())));
            // EncryptString takes System.out when its class is initialised, i.e. on this first call.
            System.setOut(new PrintStream(captured, true, Charset.defaultCharset()));
            EncryptString.main(new String[0]);
        } finally {
            // Restored in finally so later tests use the real streams even if main throws.
            System.setIn(in);
            System.setOut(out);
        }
        // Trim drops the trailing line break after the printed value.
        String encrypted = captured.toString(Charset.defaultCharset()).trim();

        assertFalse(encrypted.contains(secret));
        assertEquals(secret, EncryptSupport.getInstance().decrypt(encrypted));
    }

    @Test
    void encryptSupportKeepsEncryptedAndPlainValues() {
        IEncryptSupport support = EncryptSupport.getInstance();
        String encrypted = support.encrypt("pwd");

        assertNotEquals("pwd", encrypted);
        // encrypting twice does not wrap the value again
        assertEquals(encrypted, support.encrypt(encrypted));
        // a value that was never encrypted passes decryption unchanged
        assertEquals("plain", support.decrypt("plain"));
    }
}
