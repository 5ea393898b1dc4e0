package com.garnolor.dqc.tasks.profiling.common;

/**
 * Support for drill down scorer integration.
 */
public interface IDrillDownScorerBinding {

    /**
     * Add scoring contribution to the scorer, used when idealized scorer is available.
     * @param scorer scorer
     * @param score score
     * @param idealized idealized scoring
     */
    void score(IDrillDownScorer scorer, int score, int idealized);

    /**
     * Add scoring contribution to the scorer, used then idealized scorer is not available.
     * @param scorer scorer
     * @param score score
     */
    void score(IDrillDownScorer scorer, int score);
}
