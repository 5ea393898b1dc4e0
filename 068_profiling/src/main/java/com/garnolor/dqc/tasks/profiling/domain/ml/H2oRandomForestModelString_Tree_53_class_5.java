/*
 * Walks one fixed decision tree over a numeric feature row and returns its leaf value; the root
 * tests whether the data[47] category code is in the bit set GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_5 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                  (data[6]< 15.0 ? 0.000000f :
                  (data[5]< 18.783182144165039 ? (data[9]< 22.5 ? (data[63]< 0.5 ? 0.035714287f : 1.000000f) : 0.000000f) : 0.000000f)) : 0.71428573f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,4,0,0 };
}
