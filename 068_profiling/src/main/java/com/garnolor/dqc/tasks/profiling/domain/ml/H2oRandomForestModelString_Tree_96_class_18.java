/*
 * One decision tree in which data[30] below about 0.88 returns the small constant 0.0015360983;
 * otherwise data[3] of 608.5 or more returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_18 {
    static final double score0(double[] data) {
        double pred = data[30] < 0.8818360567092896D ? 0.0015360983F : (data[3] < 608.5D ? (data[8] < 5.5D ? (data[82] < 0.5D ? (data[8] < 4.5D ? (data[0] < 520.0D ? 1.0F : 0.0F) : 1.0F) : 1.0F) : (data[5] < 8.113272666931152D ? (data[82] < 0.5D ? (data[1] < 886.5D ? 1.0F : 0.0F) : 1.0F) : 0.0F)) : 1.0F);
        return pred;
    }
}
