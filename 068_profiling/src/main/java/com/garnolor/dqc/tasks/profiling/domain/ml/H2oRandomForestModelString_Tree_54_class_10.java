/*
 * Evaluates a narrow decision tree whose only nonzero leaf needs every test on its path to pass,
 * including category-set tests on data[48] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_10 {
  static final double score0(double[] data) {
    // Leaf 1 needs data[37] below 283.5, data[27] at least 0.998, data[16] below 0.0156, data[30]
    // at least 0.453, data[42] below 93.86, data[2] below 268 and data[29] below 0.25, plus both
    // set hits.
    double pred = (data[37]< 283.5 ?
                  (data[27]< 0.9980469942092896 ? 0.000000f :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.000000f :
                  (data[16]< 0.01562500186264515 ? (data[30]< 0.4531250596046448 ? 0.000000f :
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.000000f :
                  (data[42]< 93.85964965820312 ? (data[2]< 268.0 ? (data[29]< 0.2500000298023224 ? 1.000000f : 0.000000f) : 0.000000f) : 0.000000f))) : 0.000000f))) : 0.000000f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,0,0 };
}
