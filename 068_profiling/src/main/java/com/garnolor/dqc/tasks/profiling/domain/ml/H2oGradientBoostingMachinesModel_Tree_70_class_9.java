/*
 * Walks a fixed, purely numeric decision tree and returns its leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_70_class_9 {
    static final double score0(double[] data) {
        // Only data[6] exactly 29.0 reaches 0.095653415. A NaN counts as not equal, so it enters
        // the larger subtree.
        double pred = (data[6] != 29.0D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[42] < 99.90406799316406D ? (data[39] < 33.5D ? -0.09565279F : -0.095652916F) : -0.09565262F) : (data[41] < 21.5D ? -0.09565404F : (data[75] < 0.5D ? -0.095652424F : -0.09565222F))) : (data[37] < 937.5D ? -0.09565322F : -0.09565429F)) : 0.095653415F);
        return pred;
    }
}
