/*
 * Checks that LauncherArguments.encode and decode round-trip any argument array and that decode
 * rejects text that did not come from encode.
 */
package com.garnolor.dqc.hadoop.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class LauncherArgumentsTest {

    @Test
    public void roundTripKeepsEveryArgument() {
        // Covers an empty argument, spaces and quotes, non-ASCII letters, and comma, semicolon and
        // dollar sign; each must come back unchanged and in order.
        String[] args = {"hdfs:///tmp/conf.properties", "com.x.Main", "-params.name=a b \"c\"", "", "žluťoučký kůň", "a,b;c$d"};

        String encoded = LauncherArguments.encode(args);

        // one word with no characters a shell or spark-submit would touch
        assertTrue(encoded.matches("[A-Za-z0-9_-]+"), encoded);
        assertArrayEquals(args, LauncherArguments.decode(encoded));
        // An empty array round-trips as well.
        assertArrayEquals(new String[0], LauncherArguments.decode(LauncherArguments.encode(new String[0])));
    }

    @Test
    public void decodeRejectsForeignText() {
        // A plain file name is not valid encoded text.
        assertThrows(IllegalArgumentException.class, () -> LauncherArguments.decode("conf.properties"));
        // cut encoded text
        String encoded = LauncherArguments.encode(new String[] {"first", "second"});
        // Dropping the last 4 characters must be detected rather than decoding to fewer arguments.
        assertThrows(IllegalArgumentException.class, () -> LauncherArguments.decode(encoded.substring(0, encoded.length() - 4)));
    }
}
