package com.garnolor.dqc.commons.fs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for running code under exclusive file lock. This guarantees that given code
 * runs under exclusive lock. In case of errors during locking method will throw an exception.
 * <p>
 * At this moment locking cannot be shared.
 */
public class LockFile {
    private static final String LOCKF = ".lock";

    /** Per-file lock objects for threads of this JVM */
    private static final Map<File, Object> sync = new HashMap<>();

    /**
     * Interface representing runnable code executed under the lock.
     *
     * @param <T> result type
     * @param <E> exception type
     */
    public interface ILockedRun<T, E extends Throwable> {
        T run() throws E;
    }

    /**
     * Running given code in thread safe way.
     *
     * @param file     file path
     * @param r        code runs during locked session
     * @param <T> result type
     * @param <E> exception type
     * @return result
     * @throws IOException on I/O error
     * @throws E given exception on other errors
     */
    public static <T, E extends Throwable> T runLocked(final File file, final ILockedRun<T, E> r) throws IOException, E {
        // The lock lives next to the target: "dir/.lock" for a directory, "name.lock" for a file,
        // e.g. "a/b.txt" locks "a/b.txt.lock".
        File f = file.isDirectory() ? new File(file, LOCKF) : new File(file.getParentFile(), file.getName() + LOCKF);
        // The path is made canonical so different spellings of one path share the same JVM-level
        // lock object.
        f = f.getCanonicalFile();
        // exclusive access for other threads
        Object lock = null;
        // Lock objects are created once per file and kept for the life of the JVM, so each thread
        // sees the same monitor for a given file.
        synchronized (sync) {
            lock = sync.get(f);
            if (lock == null) {
                sync.put(f, lock = new Object());
            }
        }
        // exclusive access for other processes
        synchronized (lock) {
            FileOutputStream fos;
            // This blocks until no other process holds the file lock. A lock file that its previous
            // holder already removed is not empty, so it is opened again from the path.
            while (true) {
                fos = new FileOutputStream(f);
                fos.getChannel().lock();
                if (fos.getChannel().size() == 0) {
                    break;
                }
                fos.close();
            }
            try {
                return r.run();
            } finally {
                // The lock file is removed while still locked and then marked as stale; closing the
                // stream releases the channel lock. If it cannot be removed while open, it is removed
                // after closing.
                final boolean deleted = f.delete();
                try {
                    if (deleted) {
                        fos.write(0);
                    }
                } finally {
                    fos.close();
                }
                if (!deleted) {
                    f.delete();
                }
            }
        }
    }
}
