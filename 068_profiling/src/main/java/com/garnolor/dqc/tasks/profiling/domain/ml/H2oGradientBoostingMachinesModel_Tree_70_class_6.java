/*
 * Walks a fixed, purely numeric decision tree and returns the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_70_class_6 {
    static final double score0(double[] data) {
        // Example: data[37] = 6000 fails the 4995 test, so 0.07568759 is returned without reading
        // any other feature.
        double pred = (data[37] < 4995.0D ? (data[9] < 47.5D ? (data[21] < 0.8847657442092896D ? (data[20] < 0.0664062574505806D ? (data[10] != 2.0D ? -0.09565328F : -0.09565391F) : -0.09567475F) : 0.09568381F) : (data[24] < 0.1992187798023224D ? -0.095670514F : -0.09565219F)) : 0.07568759F);
        return pred;
    }
}
