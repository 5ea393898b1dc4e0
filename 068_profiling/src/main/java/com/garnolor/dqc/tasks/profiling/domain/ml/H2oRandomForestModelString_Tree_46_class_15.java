/*
 * Scores a row to 0, 1 or a fraction. A data[6] of exactly 13 leads to data[8], data[23] and
 * data[2] tests; other values go through data[3], data[7], data[29] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_15 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 13.0D?(data[3] < 868.5D?(data[7] < 1.9412592649459839D?0.0F:(data[29] < 0.7929688692092896D?0.0F:0.083333336F)):(data[1] < 6146.0D?0.0F:1.0F)):(data[8] < 9.0D?(data[23] < 0.5175781846046448D?(data[2] < 892.5D?1.0F:0.8181818F):0.0F):0.0F);
    return pred;
  }

}
