/*
 * Runs a fixed threshold tree whose root splits on whether data[12] equals exactly 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_15 {
    static final double score0(double[] data) {
        // A NaN data[12] counts as not equal to 2, so it takes the first branch; inside that
        // branch, any failed < test goes right.
        double pred = (float) (data[12] != 2.0D?(data[18] < 0.003457031212747097D?(data[29] < 0.9960938692092896D?0.0F:(data[25] < 0.0742187574505806D?0.0F:0.25F)):(data[7] < 2.7866463661193848D?(data[29] < 0.5000000596046448D?0.0F:1.0F):0.0F)):(data[11] < 7.0D?0.0F:(data[11] < 12.0D?(data[82] < 0.5D?(data[37] < 937.5D?1.0F:(data[72] < 0.5D?0.75F:1.0F)):0.0F):0.0F))) + 0.0F;
        return pred;
    }
}
