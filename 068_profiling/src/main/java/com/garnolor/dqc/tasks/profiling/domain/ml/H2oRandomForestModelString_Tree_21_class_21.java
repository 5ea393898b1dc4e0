/*
 * Scores a feature row with a decision tree that splits first on data[2] at 97.5. It then mixes
 * thresholds with category-set tests on data[31], data[47] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_21 {
  static final double score0(double[] data) {
    // data[47] is tested against two different sets on one path: a GRPSPLIT1 miss leads to a
    // GRPSPLIT2 check on the same value.
    double pred = (data[2] < 97.5f ? (data[75] < 0.5f ? (data[1] < 222.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 13, (int) data[31]) ?
        0.0f : 1.0f) : (data[2] < 16.5f ? 0.0f : 0.8888889f)) : 1.0f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37]
        < 238.5f ? (data[5] < 8.113272666931152 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0f : (data[42] < 92.70833587646484 ? 1.0f :
        0.0f)) : 0.0f) : 0.0f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? 0.0f : 1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 16};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 16, 0};
}
