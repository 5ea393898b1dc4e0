/*
 * Any data[6] other than exactly 13, NaN included, returns the fractional leaf 0.0011820331. A
 * value of 13 leads to tests on data[8], data[16] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_11 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 13.0D?0.0011820331F:(data[8] < 9.0D?(data[16] < 0.003906250465661287D?(data[27] < 0.5000000596046448D?0.0F:1.0F):1.0F):(data[16] < 0.00976562686264515D?(data[8] < 11.5D?1.0F:0.0F):0.0F));
    return pred;
  }

}
