/*
 * Scores one row with a fixed decision tree whose leaves are 0 or 1, using numeric limits and
 * category sets on data[48], data[47] and data[46]. An exact 9.0 in data[6] takes the right
 * subtree. There, a data[47] code outside GRPSPLIT3 leads to limits on data[42], data[3], data[41]
 * and data[2]. Any other value goes left, where a data[57] of 0.5 or above returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_2 {
  static final double score0(double[] data) {
    // data[11] is tested twice, first under 15.5 and then under 3.5, so that branch returns 1 only
    // when data[12] is at least 3.5 and data[11] is below 3.5.
    double pred = (data[6] != 9.0 ? 
      (data[57] < 0.5 ? 
        (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 
          (data[0] < 59335.5 ? 
            (data[41] < 125.0 ? 
              (data[29] < 0.9687501192092896f ? 
                0.0f : 
                (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
                  (data[11] < 15.5 ? 
                    (data[12] < 3.5 ? 
                      0.0f : 
                      (data[11] < 3.5 ? 
                        1.0f : 
                        0.0f)) : 
                    0.0f) : 
                  1.0f)) : 
              (data[39] < 738.5 ? 
                0.0f : 
                1.0f)) : 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[46]) ? 
              0.0f : 
              1.0f)) : 
          1.0f) : 
        1.0f) : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
        (data[42] < 93.85964965820312 ? 
          (data[3] < 695.5 ? 
            (data[41] < 92.0 ? 
              (data[2] < 446.5 ? 
                1.0f : 
                0.0f) : 
              1.0f) : 
            0.0f) : 
          0.0f) : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      0,16,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      0,0,64,-128
  };
  public static final byte[] GRPSPLIT2 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT3 = {
      0,0,64,-127
  };
}
