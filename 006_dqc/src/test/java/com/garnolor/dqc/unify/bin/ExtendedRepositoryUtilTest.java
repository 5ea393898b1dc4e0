package com.garnolor.dqc.unify.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.unify.ExtendedUnifyH2Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The extended repository tool on an H2 repository that extended unification wrote.
 */
class ExtendedRepositoryUtilTest {

    @TempDir
    Path tmp;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Test
    void maintainsDatabaseRepository() throws Exception {
        File rtc = ExtendedUnifyH2Test.runtimeConfig(tmp.toFile());
        ExtendedUnifyH2Test.unify(rtc, "1", "Ann", "2", "Bob", "3", "Ann");
        File fmt = new File(tmp.toFile(), "format.xml");
        File fmts = new File(tmp.toFile(), "formats.xml");

        assertEquals(0, tool(rtc, "getFormat", fmt.getPath()));
        assertTrue(Files.readString(fmt.toPath()).contains("<format"));
        assertEquals(0, tool(rtc, "getAllFormats", fmts.getPath()));
        assertTrue(Files.readString(fmts.toPath()).contains("<formats"));
        assertEquals(0, tool(rtc, "setFormat", fmts.getPath()));
        assertTrue(output().contains("Format already matches the repository format"));
        assertEquals(0, tool(rtc, "convertFormat"));

        // a cleared repository brings no stored Ann records into the next run
        assertEquals(0, tool(rtc, "clear"));
        assertEquals(1, ExtendedUnifyH2Test.unify(rtc, "4", "Ann").size());
        assertEquals(0, tool(rtc, "drop"));
        assertTrue(output().contains("dropped"));
        assertEquals(0, tool(rtc, "drop"));
        assertTrue(output().contains("doesn't exist"));
        assertEquals(0, tool(rtc, "dropref"));
        assertTrue(output().contains("The repository doesn't exist"));
    }

    @Test
    void badUsage() throws Exception {
        File rtc = ExtendedUnifyH2Test.runtimeConfig(tmp.toFile());
        assertEquals(21, exitCode("-runtimeConfig", rtc.getPath(), "clear"));
        assertEquals(21, exitCode("-runtimeConfig", rtc.getPath(), "-name", "cust", "compress"));
        assertEquals(21, exitCode("-runtimeConfig", new File(tmp.toFile(), "none.xml").getPath(), "-name", "cust", "clear"));
        assertEquals(21, exitCode("-runtimeConfig", rtc.getPath(), "-name", "cust", "-dataSource", "other", "clear"));
        assertEquals(18, exitCode("-runtimeConfig", rtc.getPath(), "-name", "cust", "setFormat", new File(tmp.toFile(), "none.xml").getPath()));
    }

    private int tool(File rtc, String... cmd) {
        String[] args = new String[4 + cmd.length];
        args[0] = "-runtimeConfig";
        args[1] = rtc.getPath();
        args[2] = "-name";
        args[3] = "cust";
        System.arraycopy(cmd, 0, args, 4, cmd.length);
        out.reset();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            return exitCode(args);
        } finally {
            System.setOut(old);
        }
    }

    private String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs the tool and returns the code it exits with.
     */
    @SuppressWarnings("removal")
    private static int exitCode(String... args) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ExtendedRepositoryUtil.main(args);
            throw new IllegalStateException("no exit");
        } catch (ExitException e) {
            return e.status;
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static class ExitException extends SecurityException {
        private final int status;

        private ExitException(int status) {
            this.status = status;
        }
    }
}
