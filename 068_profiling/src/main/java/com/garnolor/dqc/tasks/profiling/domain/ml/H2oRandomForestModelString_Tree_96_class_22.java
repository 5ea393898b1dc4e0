/*
 * One decision tree where any data[30] of about 0.001 or more scores 0; below that, data[9] of
 * 97.5 or more scores 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_22 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.0009765626164153218D ? (data[9] < 97.5D ? (data[28] < 0.6738282442092896D ? 0.0F : (data[2] < 223.5D ? (data[14] < 0.4765625596046448D ? 0.0F : 1.0F) : (data[24] < 0.5000000596046448D ? 0.0F : 1.0F))) : 1.0F) : 0.0F;
        return pred;
    }
}
