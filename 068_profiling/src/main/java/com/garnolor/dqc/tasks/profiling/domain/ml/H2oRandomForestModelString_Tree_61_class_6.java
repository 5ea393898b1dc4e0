/*
 * Maps one numeric feature row to a 0 or 1 leaf value by walking a single fixed decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_6 {
  /**
   * Reads only the indexes on the path taken, so an array that is too short throws only when one
   * of those indexes is reached.
   */
  static final double score0(double[] data) {
    // For example, data[37]=1000, data[25]=0.5, data[5]=20 and data[6]=40 end at 1.0, and a NaN
    // fails each < test and goes right.
    double pred = (data[37] < 995.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 35, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : (data[65] < 0.5 ? 0.0F : 1.0F)) : 1.0F) : (data[25] < 0.01269531436264515 ? (data[23] < 0.6054688096046448 ? 0.0F : (data[21] < 0.5000000596046448 ? 0.0F : 1.0F)) : (data[5] < 18.78318214416504 ? 0.0F : (data[6] < 45.5 ? 1.0F : 0.0F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
}
