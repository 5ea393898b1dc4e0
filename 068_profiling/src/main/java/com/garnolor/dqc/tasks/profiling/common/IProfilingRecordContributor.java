package com.garnolor.dqc.tasks.profiling.common;

/**
 * Contributor of drill down record format.
 */
public interface IProfilingRecordContributor {

    /**
     * Adds this contributor's columns to the drill-down table format and registers its scoring.
     */
    void populateDrillDownFormat(TableFormatMapper format, DrillDownScoring scoring);

}
