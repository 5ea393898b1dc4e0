/*
 * Evaluates a fixed tree of numeric thresholds with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_33_class_6 {
    static final double score0(double[] data) {
        // A data[65] of 0.5 or more returns 0.0963737 directly.
        double pred = data[65] < 0.5?(data[9] < 47.5?(data[21] < 0.3964844346046448?(data[10] != 2.0?(data[43] < 99.77679443359375?-0.09571921F:-0.09575845F):(data[2] < 914.5?-0.09570137F:-0.09576149F)):0.08086268F):(data[24] < 0.1992187798023224?-0.09695373F:-0.09566087F)):0.0963737F;
        return pred;
    }
}
