// Stand-in for the maker's profiling library (com.garnolor.profiling): writer of a profile file.
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;

/**
 * Writer of the parts of a profile file. Each part gets an index unique in the file, by which the result beans
 * refer to it. A writer may have sub-writers (one per profiled input), which write into the same file and have
 * an index of their own; the writers may be used from several threads.
 */
public interface IProfilingResultWriter {

    /** Part type of a result bean (see {@link ResultBeanUtil}) */
    int PART_BEAN = 1;

    /** Part type of a frequency table (see {@link FrequencyStorageProvider}) */
    int PART_FREQUENCY = 2;

    /** Part type that marks a sub-writer; it holds the index of the parent writer */
    int PART_WRITER = 3;

    /**
     * Returns the index of this writer: 0 for the file itself, the index of its part for a sub-writer.
     *
     * @return the index
     */
    int getIndex();

    /**
     * Creates a sub-writer.
     *
     * @return the sub-writer
     * @throws IOException write failure
     */
    IProfilingResultWriter createSubWriter() throws IOException;

    /**
     * Appends a new, empty part.
     *
     * @param type the part type
     * @return the part
     * @throws IOException write failure
     */
    IWriterPart createPart(int type) throws IOException;

    /**
     * A part of the file; its content is written through its storage, which must be flushed (or closed)
     * when done.
     */
    interface IWriterPart {

        /**
         * Returns the index of the part.
         *
         * @return the index
         */
        int getIndex();

        /**
         * Returns the storage of the part content.
         *
         * @return the storage
         */
        IRWStorage getStorage();
    }
}
