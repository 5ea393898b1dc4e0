/*
 * Subclass that adds only NO_STREAMS, a shared zero-length array of its own type.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

public class MMMEmbeddedOutputStreamConfig extends MMMReaderOutputStreamConfig {

    public static final MMMEmbeddedOutputStreamConfig[] NO_STREAMS = new MMMEmbeddedOutputStreamConfig[0];



}
