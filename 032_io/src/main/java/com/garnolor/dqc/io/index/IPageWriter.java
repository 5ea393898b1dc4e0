package com.garnolor.dqc.io.index;

import java.io.IOException;

/** The interface for writer that writes and manages pages */
public interface IPageWriter<T extends Page> {
    /**
     * Receives a page to write out and manage.
     */
    void putPage(T page) throws IOException ;
}
