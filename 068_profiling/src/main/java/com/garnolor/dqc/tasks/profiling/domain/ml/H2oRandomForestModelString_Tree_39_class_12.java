/*
 * Returns 1 only when data[7] is below about 1.0045, data[26] is at least about 0.990, data[25] is
 * below about 0.0098, data[16] is below about 0.0273, data[23] is below about 0.5 and data[2] is
 * at least 446.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_39_class_12 {
  static final double score0(double[] data) {
    double pred = (double)(data[7] < 1.004549503326416?(data[26] < 0.9902344942092896?0.0F:(data[25] < 0.009765625931322575?(data[16] < 0.0273437537252903?(data[23] < 0.5000000596046448?(data[2] < 446.5?0.0F:1.0F):0.0F):0.0F):0.0F)):0.0F);
    return pred;
  }
}
