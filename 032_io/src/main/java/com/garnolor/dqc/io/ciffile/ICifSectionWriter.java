package com.garnolor.dqc.io.ciffile;

import java.io.IOException;

/**
 * Cif stream writer. Allows setting sections at arbitrary order.
 *
 */
public interface ICifSectionWriter {

    /**
     * Appends section to stream.
     *
     * @param type type of section
     * @return write section
     * @throws IOException exception
     */
    public abstract ICifSection appendSection(int type) throws IOException;
}
