package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * No bitset splits, so the class holds only score0.
 */
class H2oGradientBoostingMachinesModel_Tree_71_class_12 {
    static final double score0(double[] data) {
        // Code 39 in data[6] leads to data[2] < 920.5, the only branch with positive leaves.
        double pred = (data[6] != 39.0D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[5] < 72.13272857666016D ? (data[5] < 13.225937843322754D ? -0.09565285F : -0.09565234F) : -0.09565251F) : (data[41] < 21.5D ? -0.09565376F : (data[75] < 0.5D ? -0.09565239F : -0.09565222F))) : (data[37] < 937.5D ? -0.09565314F : -0.0956541F)) : (data[2] < 920.5D ? 0.0065691117F : 0.09565337F));
        return pred;
    }
}
