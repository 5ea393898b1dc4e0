package com.garnolor.dqc.commons.util.fs;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * <p>Representation of {@link IFSMark} for local filesystem. For marks inside a directory, the mark of a directory
 * is an empty file inside that directory, otherwise the mark is an empty file next to the marked file.
 * The mark time is stored as the access time of the mark file.
 * </p>
 * @see FSMark
 */

public class LocalFSMark implements IFSMark<File> {

    private final FSMark fsMark;
    private final ILogger logger;

    private LocalFSMark(FSMark fsMark, ILogger logger) {
        this.fsMark = fsMark;
        this.logger = logger;
    }

    public void create(File file, long now) throws IOException {
        File mark = getMark(file);
        File parentFile = mark.getParentFile();
        if (parentFile != null)
            parentFile.mkdirs();
        // createNewFile returns false for an existing mark, so an existing mark keeps its content
        // and only gets a new time.
        boolean created = mark.createNewFile();
        // Passing -1 leaves the modification time alone; only the access time carries the mark
        // time.
        LocalTimeUtils.setTimes(mark, -1, now);
        if (created)
            logger.info("Mark " +fsMark + " for " + file + " was created locally at " + new Date(now));
        else
            logger.info("Mark " +fsMark + " for " + file + " was updated locally at " + new Date(now));
    }

    public boolean has(File file) {
        return getMark(file).exists();
    }

    public long get(File file) throws IOException {
        File mark = getMark(file);
        // A missing mark reads as -1 rather than throwing.
        if (mark.exists())
            return LocalTimeUtils.getTime(mark,true);
        else 
            return -1;
    }

    public void delete(File file) throws IOException {
        File mark = getMark(file);
        if (mark.exists()) {
            // The result of delete is not checked, so a failed delete is still logged as done.
            mark.delete();
            logger.info("Mark " +fsMark + " for " + file + " was deleted locally");

        }
        else
            logger.info("Wanted to delete mark " +fsMark + " for " + file + " which does not exist locally");
    }

    public void deleteMarked(File file) throws IOException {
        // The marked file is deleted only while it still has its mark, and the mark goes first.
        if (has(file)) {
            delete(file);
            FilesystemUtils.delete(file);
            logger.info("Also deleted file " + file + " which existed locally");
        }
    }

    private File getMark(File file) {
        // A mark meant to sit inside a directory falls back to sitting next to the file when the
        // target is not a directory.
        if (fsMark.isInsideDir() && file.isDirectory())
            return new File(file, fsMark.getMark(null));
        else
            return new File(file.getParentFile(), fsMark.getMark(file.getName()));
    }

    public FSMark getFsMark() {
        return fsMark;
    }
    
    public static LocalFSMark getFor(FSMark fsMark, ILogger logger) {
        // A null logger is replaced so that callers never need to check it.
        return new LocalFSMark(fsMark, logger == null ? DevNullLogger.LOGGER : logger);
    }
}
