/*
 * Scores one row with a single fixed decision tree and returns 0 or 1; the root splits data[5] at
 * about 17.0, and each side combines thresholds with category-level tests against the five
 * GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_0 {
  static final double score0(double[] data) {
    // Example: data[5]=10, data[0]=1000 and data[37]=500 end at the first 0 leaf, while a NaN in
    // data[5] takes the right subtree.
    double pred = (data[5] < 17.004863739013672 ? (data[0] < 3776.0 ? (data[37] < 976.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : 1.0F)) : (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 1.0F)) : 0.0F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44]) ? (data[30] < 0.9472657442092896 ? (data[10] != 1.0 ? (data[9] < 44.5 ? 1.0F : (data[12] < 14.5 ? 0.0F : 1.0F)) : (data[37] < 4838.5 ? 0.0F : (data[50] < 0.5 ? 0.0F : 1.0F))) : (data[6] < 17.5 ? 1.0F : (data[30] < 0.996292233467102 ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 0.0F : (data[2] < 714.5 ? (data[95] < 0.5 ? 1.0F : 0.0F) : 1.0F))))) : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 3, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};

  public static final byte[] GRPSPLIT2 = new byte[] {0, 1, 0, 0};

  public static final byte[] GRPSPLIT3 = new byte[] {4, 0, 0, 0};

  public static final byte[] GRPSPLIT4 = new byte[] {1, 32, 0, 0};

}
