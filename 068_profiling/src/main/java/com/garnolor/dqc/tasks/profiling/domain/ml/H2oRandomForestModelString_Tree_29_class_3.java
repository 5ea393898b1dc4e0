/*
 * Walks a fixed threshold tree with leaves of 0 or 1. When data[24] fails its first cut, only
 * data[23] and data[39] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_3 {
    static final double score0(double[] data) {
        double pred = (float) (data[24] < 0.0712890699505806D?(data[42] < 89.73410034179688D?(data[8] < 21.5D?(data[95] < 0.5D?0.0F:1.0F):(data[1] < 443.5D?(data[12] < 1.5D?0.0F:(data[23] < 0.5625000596046448D?(data[30] < 0.8000000715255737D?0.0F:1.0F):1.0F)):0.0F)):0.0F):(data[23] < 0.7841798067092896D?(data[39] < 33.5D?1.0F:0.0F):0.0F)) + 0.0F;
        return pred;
    }
}
