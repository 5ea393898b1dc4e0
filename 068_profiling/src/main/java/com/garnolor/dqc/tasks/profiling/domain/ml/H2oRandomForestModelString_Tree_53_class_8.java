/*
 * Scores a feature row with one decision tree that mixes threshold tests with category-set tests
 * on data[47], data[31] and data[44]; each leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_8 {
  static final double score0(double[] data) {
    // A data[47] code outside GRPSPLIT0 ends at 0 at once, and a NaN there casts to code 0.
    // GRPSPLIT1 is read at offset 27, the other two sets at offset 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.000000f :
                  (data[36]< 1936.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31]) ? 0.000000f : 1.000000f) :
                  (data[5]< 4.556636333465576 ? 1.000000f :
                  (data[40]< 1361.0 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[44]) ? 0.000000f : 1.000000f) : 1.000000f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 1,0,0,0 };
  public static final byte[] GRPSPLIT1 = { 1,0,2,0,0,0,-100 };
  public static final byte[] GRPSPLIT2 = { 0,8,0,0 };
}
