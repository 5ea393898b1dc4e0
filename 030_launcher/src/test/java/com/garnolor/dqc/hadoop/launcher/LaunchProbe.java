package com.garnolor.dqc.hadoop.launcher;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Class started by {@link HadoopLauncherTest}: writes where it was loaded from and the arguments
 * it got to the file args[2] and returns args[3].
 */
public class LaunchProbe {

    /**
     * args[0] is the properties file and args[1] this class's name; args[2] and args[3] are what
     * the test adds. A non-numeric args[3] throws NumberFormatException.
     */
    public static int launch(String[] args) throws Exception {
        String text = LaunchProbe.class.getProtectionDomain().getCodeSource().getLocation().getPath()
                + "|" + String.join(",", args);
        Files.write(Paths.get(args[2]), text.getBytes(StandardCharsets.UTF_8));
        return Integer.parseInt(args[3]);
    }
}
