package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.File;
import java.io.IOException;

/**
 * Provides the numbered parts of a log split into several files.
 */
public interface ILogStorageProvider {

    /**
     * @return numbers of the existing parts, lowest first
     */
    public long[] getParts() throws IOException;

    /**
     * @return file of the part with the given number, existing or not
     */
    public File getPart(long num);
}
