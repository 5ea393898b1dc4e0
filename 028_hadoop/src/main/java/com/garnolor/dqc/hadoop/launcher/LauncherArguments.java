package com.garnolor.dqc.hadoop.launcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Packs an argument array into one string made of letters, digits, '-' and '_' only, so it
 * passes unchanged through the command lines and scripts of a remote launch (spark-submit, YARN).
 */
public class LauncherArguments {

    /**
     * Encodes the arguments into one string.
     *
     * @param args arguments, none of them null
     * @return the encoded string
     */
    public static String encode(String[] args) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(baos)) {
            // Layout: argument count, then each argument's UTF-8 byte length followed by its
            // bytes, all ints big-endian.
            out.writeInt(args.length);
            for (String arg : args) {
                byte[] data = arg.getBytes(StandardCharsets.UTF_8);
                out.writeInt(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The URL-safe alphabet without padding keeps to letters, digits, '-' and '_'. One
        // argument "ab" makes 4 + 4 + 2 = 10 bytes, which encode as 14 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(baos.toByteArray());
    }

    /**
     * Decodes a string made by {@link #encode(String[])}.
     *
     * @param encoded the encoded string
     * @return the arguments
     * @throws IllegalArgumentException when the string is not an encoded argument array
     */
    public static String[] decode(String encoded) {
        // A character outside the alphabet already fails here with IllegalArgumentException.
        byte[] bytes = Base64.getUrlDecoder().decode(encoded);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // A negative count or length raises NegativeArraySizeException, and truncated data
            // raises EOFException; both are reported as bad input.
            String[] args = new String[in.readInt()];
            for (int i = 0; i < args.length; i++) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                args[i] = new String(data, StandardCharsets.UTF_8);
            }
            return args;
        } catch (IOException | NegativeArraySizeException e) {
            throw new IllegalArgumentException("Invalid encoded arguments: " + encoded, e);
        }
    }
}
