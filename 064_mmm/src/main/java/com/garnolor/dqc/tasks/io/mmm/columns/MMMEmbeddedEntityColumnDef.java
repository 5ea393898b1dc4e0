package com.garnolor.dqc.tasks.io.mmm.columns;

/**
 * {@link MMMColumnDef} for embedded array entities in MMM
 */
public class MMMEmbeddedEntityColumnDef extends MMMColumnDef {

    /**
     * Shared empty array to avoid allocating one per call.
     */
    public static final MMMEmbeddedEntityColumnDef NO_COLUMNS[] = new MMMEmbeddedEntityColumnDef[0];

}
