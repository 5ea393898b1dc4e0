/*
 * Scores a numeric feature row to 0 or 1 by threshold tests only; data needs 97 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_43_class_10 {
    static final double score0(double[] data) {
        // Example: data[3]=50, data[6]=40 and data[5]=20 give 1.
        double pred = data[3] < 86.5D?(data[6] < 37.0D?0.0F:(data[5] < 34.788047790527344D?1.0F:0.0F)):(data[37] < 303.5D?(data[37] < 147.0D?(data[8] < 9.5D?0.0F:(data[50] < 0.5D?(data[96] < 0.5D?1.0F:0.0F):1.0F)):(data[12] < 1.5D?(data[28] < 0.50000005960464478D?0.0F:(data[6] < 33.5D?(data[25] < 0.1250000149011612D?1.0F:0.0F):1.0F)):0.0F)):0.0F);
        return pred;
    }
}
