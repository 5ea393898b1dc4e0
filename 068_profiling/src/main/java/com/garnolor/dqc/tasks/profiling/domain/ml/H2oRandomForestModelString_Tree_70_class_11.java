/*
 * Scores one row. When data[37] is not below 995.5 and data[8] equals 9, data[23] is checked
 * against 0.6055. Otherwise data[8] in [7.5, 11), with data[5] below 15.23 and data[37] below
 * 1347.5, gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_11 {
    static final double score0(double[] data) {
        double pred = data[37] < 995.5
                ? data[11] < 9.0 ? 0.0F : data[8] < 9.5 ? data[53] < 0.5 ? data[1] < 886.5 ? 0.0F : 1.0F : 0.0F : 0.0F
                : data[8] < 11.0
                ? data[8] != 9.0
                ? data[5] < 15.226545333862305 ? data[37] < 1347.5 ? data[8] < 7.5 ? 0.0F : 1.0F : 0.0F : 0.0F
                : data[23] < 0.6054688096046448 ? 0.0F : 1.0F : 0.0F;
        return pred;
    }
}
