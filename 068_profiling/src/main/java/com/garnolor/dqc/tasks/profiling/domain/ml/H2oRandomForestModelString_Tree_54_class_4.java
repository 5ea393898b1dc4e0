/*
 * Scores a row with one decision tree that compares data[36] against 968.5 at its root. The low
 * side mixes thresholds with set tests on data[44], data[49], data[32] and data[33], while the
 * high side uses only set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_4 {
  static final double score0(double[] data) {
    // Below 968.5, data[29] must reach 0.99 before any nonzero leaf, and data[0] at 4305.5 then
    // chooses between two subtrees, with data[12] under 1.5 on the upper one giving 0.71428573 at
    // once. At 968.5 or above, the row scores 1 only when its data[44], data[32] and data[33]
    // codes fall in GRPSPLIT4, GRPSPLIT5 and GRPSPLIT6 respectively.
    double pred = (data[36]< 968.5 ?
                  (data[29]< 0.9902344942092896 ? 0.000000f :
                  (data[0]< 4305.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? (data[12]!= 7.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? (data[12]< 1.5 ? (data[39]< 21.0 ? (data[9]< 3.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32]) ? 0.000000f : 1.000000f) : 0.000000f) : 0.000000f) : 0.000000f) : 1.000000f) : 1.000000f) : 1.000000f) :
                  (data[12]< 1.5 ? 0.71428573f : (data[39]< 33.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[33]) ? 0.000000f : (data[27]< 0.5000000596046448 ? 1.000000f : 0.000000f)) : 0.000000f)))) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? 0.000000f : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[32]) ? 0.000000f : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[33]) ? 0.000000f : 1.000000f))));
    // The leaf literals are floats widened to double, so a leaf such as 0.71428573f returns the
    // nearest float value rather than exactly that decimal.
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,1,0,0 };
  public static final byte[] GRPSPLIT1 = { 0,0,-128,0 };
  public static final byte[] GRPSPLIT2 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT3 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT4 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT5 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT6 = { 1,0,0,0 };
}
