package com.garnolor.dqc.server.filesystem;

import java.io.IOException;

/**
 * Signals an exception during creation of a lock file.
 */
public class LockFileException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Message only. As an IOException it passes through methods that declare IOException.
     */
    public LockFileException(String s) {
        super(s);
    }

}
