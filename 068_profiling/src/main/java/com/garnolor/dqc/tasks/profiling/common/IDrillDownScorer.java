package com.garnolor.dqc.tasks.profiling.common;

/**
 * Scores drill down records. Sign allows ordering for best drill down records. Idealized is omitted.
 */
public interface IDrillDownScorer {
}
