/*
 * Evaluates one fixed decision tree on data and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_11 {
    static final double score0(double[] data) {
        // Reads indices up to 37, so an array with fewer than 38 entries throws
        // ArrayIndexOutOfBoundsException.
        double pred = data[6] != 13.0D ? (data[37] < 995.5D ? 0.0F : (data[12] < 1.5D ? (data[9] < 22.5D ? (data[23] < 0.5000000596046448D ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : (data[27] < 0.5000000596046448D ? 0.0F : (data[23] < 0.5000000596046448D ? 0.0F : 1.0F));
        return pred;
    }
}
