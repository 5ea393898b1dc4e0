/*
 * Scores one feature row with a fixed decision tree whose leaves are all 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_53_class_7 {
  static final double score0(double[] data) {
    // Any data[12] other than exactly 3 takes the first subtree, and so does NaN, since != is true
    // for NaN.
    double pred = (data[12]!= 3.0 ?
                   (data[23]< 0.9355469942092896 ? 0.000000f :
                   (data[5]< 17.004863739013672 ? (data[5]< 13.941299438476562 ? 0.000000f : 1.000000f) : 0.000000f)) :
    (data[2]< 558.0 ? 0.000000f : (data[1]< 2437.0 ? (data[29]< 0.4960938096046448 ? 1.000000f : 0.000000f) : 0.000000f)));
    return pred;
  }
}
