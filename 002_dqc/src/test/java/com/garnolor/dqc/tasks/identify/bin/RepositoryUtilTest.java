/*
 * Runs the repository tool's main method with each command and reads its exit code by turning
 * System.exit into an exception through a temporary security manager. The first test builds a
 * repository with a matching run, applies the maintenance commands, starts a mirror in a second
 * thread and stops it, then runs matching again to check that the ids are kept. The second writes
 * a rel storage directly and runs its integrity checker before and after an update that omits the
 * old keys. The third covers an unknown command and a missing folder.
 */
package com.garnolor.dqc.tasks.identify.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.identify.UnifyEngineRuntimeTest;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.file.IRepositoryStorage;
import com.garnolor.dqc.tasks.identify.repository.file.rel.RelFileRepositoryStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository tool on a repository folder a matching run wrote: each command ends with exit
 * code 0, and the repository still gives the same ids afterwards.
 */
class RepositoryUtilTest {

    @TempDir
    Path tmp;

    @Test
    void maintainsRepositoryOfMatchingRun() throws Exception {
        File repo = new File(tmp.toFile(), "repo");
        // Three rows of key and name. The returned map is keyed by the row keys 1, 2 and 3 and is
        // compared after the commands have run.
        Map<String, Long> ids = UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("1", "Ann", "2", "Bob", "3", "Ann"));
        String folder = repo.getAbsolutePath();

        assertEquals(0, exitCode("check", folder));
        assertEquals(0, exitCode("shrink", folder));
        assertEquals(0, exitCode("idxrebuild", folder));
        assertEquals(0, exitCode("journal", folder));
        assertEquals(0, exitCode("refresh", folder));

        // mirror start waits until mirror stop removes the pending file
        Thread mirror = new Thread(() -> exitCode("mirror", "start", folder));
        mirror.start();
        File pending = new File(repo, "repos_mirror.cif");
        // Polls up to 100 times at 100 ms intervals, about ten seconds, for the file that mirror
        // start creates.
        for (int i = 0; i < 100 && !pending.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(pending.exists());
        assertEquals(0, exitCode("mirror", "stop", folder));
        // The join is limited to ten seconds; a thread still alive after that means mirror stop
        // did not release mirror start.
        mirror.join(10000);
        assertFalse(mirror.isAlive());

        // The second run uses only keys 2 and 3, which must get back the ids from the first run.
        Map<String, Long> again = UnifyEngineRuntimeTest.run(repo, UnifyEngineRuntimeTest.rows("2", "Bob", "3", "Ann"));
        assertEquals(ids.get("2"), again.get("2"));
        assertEquals(ids.get("3"), again.get("3"));
    }

    @Test
    void integrityCheckOfRelRepositoryWithKeys() throws Exception {
        File repo = new File(tmp.toFile(), "rel");
        repo.mkdirs();
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.lock();
        // The record format is empty and locked before the writer is built from it.
        IRepositoryStorage.Writer w = new RelFileRepositoryStorage(repo).getWriter(new RepositoryConfig(fmt, "pk", "cid", "mid"));
        // Record 1 has the key 0:Ann and a null second key; record 2 has 0:Bob and 1:Ann. Both
        // records have empty payloads.
        w.write(new byte[0], "1", new String[] {"0:Ann", null});
        w.write(new byte[0], "2", new String[] {"0:Bob", "1:Ann"});
        w.close();
        assertTrue(new RelFileRepositoryStorage.Checker(repo).checkIntegrity(System.out));

        // without the old keys the relation keeps the replaced key, which the check must report
        RelFileRepositoryStorage rep = new RelFileRepositoryStorage(repo);
        rep.open();
        rep.startUpdate();
        // Only the new key 0:Eve is given, and null stands for the old keys.
        rep.updateRecord("1", new byte[0], new String[] {"0:Eve"}, null);
        rep.endUpdate();
        rep.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The checker's report is captured in a print stream that flushes automatically, so the
        // text is complete when it is read.
        assertFalse(new RelFileRepositoryStorage.Checker(repo).checkIntegrity(new PrintStream(out, true)));
        assertTrue(out.toString().contains("mismatch keys pointer {0:Ann, 0:Eve}"), out.toString());
    }

    @Test
    void unknownCommandAndFailingCommand() {
        // The tool is expected to exit with 21 for an unknown command and with 18 when the folder
        // does not exist.
        assertEquals(21, exitCode("compress", tmp.toString()));
        assertEquals(18, exitCode("shrink", new File(tmp.toFile(), "missing").getAbsolutePath()));
    }

    /**
     * Runs the tool and returns the code it exits with.
     */
    @SuppressWarnings("removal")
    private static int exitCode(String... args) {
        // The old manager is restored in finally, so later code and JUnit can exit normally again.
        SecurityManager old = System.getSecurityManager();
        // checkExit throws with the status, so System.exit unwinds out of main. checkPermission
        // allows everything else, which lets setSecurityManager restore the old manager.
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
            RepositoryUtil.main(args);
            // Reached only if main returns without exiting, which counts as a failure.
            throw new IllegalStateException("no exit");
        } catch (ExitException e) {
            return e.status;
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * It extends the unchecked SecurityException, which checkExit is allowed to throw, so it
     * passes out of System.exit and main to the catch in exitCode.
     */
    private static class ExitException extends SecurityException {
        private final int status;

        private ExitException(int status) {
            this.status = status;
        }
    }
}
