/*
 * Calls the online console's run method with argument sets that fail or finish without reaching a
 * server and compares the exit codes it returns; it also checks OnlineArgumentsInfo directly for
 * parse errors.
 */
package com.garnolor.dqc.server.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exit codes of the online console that need no running server.
 */
class OnlineCtlTest {

    @TempDir
    Path tmp;

    private int run(String... args) {
        // Each call creates a new OnlineCtl that logs to stdout, so no state carries over between
        // runs.
        return new OnlineCtl(new StdOutLogger(false)).run(args);
    }

    @Test
    void startWithoutLicenceExits19() throws Exception {
        File config = tmp.resolve("server.xml").toFile();
        Files.writeString(config.toPath(), "<server port=\"0\"/>");
        // The licence path names a file that is never created, and start is then expected to
        // return 19.
        assertEquals(19, run("-config=" + config, "-license=" + tmp.resolve("none.plf"), "start"));
    }

    @Test
    void usageErrorsExit21() throws Exception {
        // No arguments, an unknown option and an unknown command all return the same usage code.
        assertEquals(21, run());
        assertEquals(21, run("-noSuchOption=1", "status"));
        assertEquals(21, run("noSuchCommand"));
        // a remote command needs a port or a config file to read it from
        assertEquals(21, run("status"));
        // A config file that does not exist counts as a usage error, just like giving neither a
        // port nor a config file.
        assertEquals(21, run("-config=" + tmp.resolve("missing.xml"), "status"));
        // start with neither a config nor a licence returns 21 rather than 19, so the missing
        // configuration is reported first.
        assertEquals(21, run("start"));
    }

    @Test
    void passwordIsEncryptedLocally() {
        // The password command runs locally and succeeds; an unknown option before the value
        // returns 17, and a missing value returns the usage code.
        assertEquals(0, run("password", "secret"));
        assertEquals(17, run("password", "-nosuchcipher", "secret"));
        assertEquals(21, run("password"));
    }

    @Test
    void commandFileHoldsWholeCommandLine() throws Exception {
        // The file holds the same two arguments, one per line, that a direct password run would
        // take.
        Files.writeString(tmp.resolve("cmd.txt"), "password\nsecret\n");
        assertEquals(0, run("-commandFile=" + tmp.resolve("cmd.txt")));
        // Both the -commandFile=path form and the form with the path as a separate argument are
        // accepted.
        assertEquals(0, run("-commandFile", tmp.resolve("cmd.txt").toString()));
        // An extra argument next to a command file is refused with the usage code.
        assertEquals(21, run("-commandFile=" + tmp.resolve("cmd.txt"), "status"));
    }

    @Test
    void parseErrorMakesArgumentsInvalid() throws Exception {
        OnlineArgumentsInfo info = new OnlineArgumentsInfo(new String[] {"-noSuchOption=1", "status"});
        assertFalse(info.isValid());
        assertNotNull(info.getErrorMessage());
        // A command file that does not exist already makes the arguments invalid at parse time.
        assertFalse(new OnlineArgumentsInfo(new String[] {"-commandFile=" + tmp.resolve("missing.txt")}).isValid());
    }
}
