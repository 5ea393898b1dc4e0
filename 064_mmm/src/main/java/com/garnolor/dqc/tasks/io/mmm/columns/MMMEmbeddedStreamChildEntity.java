package com.garnolor.dqc.tasks.io.mmm.columns;

/**
 * {@link MMMChildEntity} read from a separate embedded array entity stream.
 */
public class MMMEmbeddedStreamChildEntity extends MMMChildEntity {
}
