/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0 or 0.9 widened from float. The
 * left path needs four memberships in a row, on the truncated data[34], data[45], data[31] and
 * data[48], all with offset 0, before data[7] decides. Any miss returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_15 {
  static final double score0(double[] data) {
    // data[7] must lie in [1.7940993309020996, 1.9934436082839966) for that chain to give 1.0; a
    // data[50] of 0.5 or more returns 0.0.
    double pred = (data[50] < 0.5 ? (data[7] < 1.9934436082839966 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 0.0F : (data[7] < 1.7940993309020996 ? 0.0F : 1.0F))))) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (data[18] < 0.016132812947034836 ? 0.0F : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[49]) ? (data[36] < 513.0 ? (data[1] < 886.5 ? 1.0F : 0.9F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[44]) ? 0.0F : 1.0F)) : 1.0F))) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT4 = new byte[]{0, 0, 32, 1};
  public static final byte[] GRPSPLIT5 = new byte[]{2, 0, 0, 1};
  public static final byte[] GRPSPLIT6 = new byte[]{64, 0, 0, 0};
}
