/*
 * Numeric-only tree scorer. score0 needs at least 66 entries and returns the leaf that its
 * threshold tests pick.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_52_class_6 {
    static final double score0(double[] data) {
        // If data[65] >= 0.5, the result is 0.09574391. Otherwise only data[21] >= 0.3965 (with
        // data[9] < 47.5) leaves the negative leaves, returning 0.044326305.
        double pred = data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.0956591f : -0.09566306f) : (data[2] < 914.5 ? -0.09565695f : -0.095665455f)) : 0.044326305f) : (data[24] < 0.1992187798023224 ? -0.09576824f : -0.095652536f)) : 0.09574391f;
        return pred;
    }
}
