/*
 * Walks a fixed, purely numeric decision tree and returns its leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_71_class_22 {
    static final double score0(double[] data) {
        // Example: data[14] = 0.6 returns 0.09566257. data[14] = 0.1 with data[5] = 60 yields
        // 0.09350062.
        double pred = (data[14] < 0.5205078721046448D ? (data[5] < 59.68450164794922D ? (data[10] != 2.0D ? (data[71] < 0.5D ? (data[9] < 13.5D ? -0.09565294F : -0.09565244F) : (data[41] < 17.5D ? -0.09565375F : -0.09565236F)) : (data[37] < 915.5D ? -0.09565321F : -0.095654055F)) : 0.09350062F) : 0.09566257F);
        return pred;
    }
}
