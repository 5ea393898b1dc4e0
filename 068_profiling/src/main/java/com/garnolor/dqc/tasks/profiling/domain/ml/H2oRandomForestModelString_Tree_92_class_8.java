/*
 * Scores one feature row with a two-level decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_92_class_8 {
  static final double score0(double[] data) {
    // data[9] below 7.5 checks the data[32] category against GRPSPLIT0 with a bit offset of 22.
    // Otherwise the leaf 0.0012987013f is returned, widened to double as the float's exact value
    // rather than that decimal.
    double pred = (data[9] <  7.5000000f        ?
            (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) (data[32])) ?    0.0f :    1.0f) :    0.0012987013f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 3, 0, 5, 0, 0, 0, 0, 126 };
}
