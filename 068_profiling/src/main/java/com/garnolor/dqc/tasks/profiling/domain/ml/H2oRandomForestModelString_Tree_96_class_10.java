/*
 * One decision tree over a feature row, with no category tests; a 1 is possible only when data[0]
 * is below 396 and data[29] is below about 0.003.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_10 {
    static final double score0(double[] data) {
        double pred = data[0] < 601.5D ? (data[29] < 0.0029296879656612873D ? (data[0] < 396.0D ? (data[28] < 0.5351563096046448D ? 0.0F : (data[23] < 0.01562500186264515D ? (data[30] < 0.2656250298023224D ? 0.0F : (data[10] < 2.5D ? 1.0F : 0.0F)) : (data[11] < 30.5D ? 1.0F : 0.0F))) : 0.0F) : 0.0F) : 0.0F;
        return pred;
    }
}
