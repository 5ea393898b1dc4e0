/*
 * Scores one row with a fixed decision tree whose leaves are 0, 0.13043478 or 1, using numeric
 * thresholds and four category sets. An exact 6.0 in data[6] sends the row to the deeper right
 * subtree. Any other value, NaN included, goes left, where a data[29] below about 0.998 returns 0
 * at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_14 {
  static final double score0(double[] data) {
    // Trace in the right subtree: data[47] outside GRPSPLIT1, data[41]=30, data[75]=0, data[31] in
    // GRPSPLIT2, data[76]=0, data[38]=5, data[73]=0 and data[4]=500 reach the data[41] < 36.5
    // test, which returns 1.
    double pred = (data[6] != 6.0 ? 
      (data[29] < 0.9980469942092896f ? 
        0.0f : 
        (data[10] < 1.5 ? 
          (data[41] < 25.5 ? 
            0.0f : 
            (data[12] < 2.0 ? 
              1.0f : 
              0.0f)) : 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 
            0.0f : 
            0.13043478f))) : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
        (data[41] < 59.0 ? 
          (data[75] < 0.5 ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? 
              0.0f : 
              (data[41] < 24.5 ? 
                (data[8] < 2.5 ? 
                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 
                    0.0f : 
                    (data[37] < 222.0 ? 
                      1.0f : 
                      0.0f)) : 
                  0.0f) : 
                (data[76] < 0.5 ? 
                  (data[38] < 2.5 ? 
                    0.0f : 
                    (data[73] < 0.5 ? 
                      (data[4] < 970.0 ? 
                        (data[41] < 36.5 ? 
                          1.0f : 
                          0.0f) : 
                        0.0f) : 
                      0.0f)) : 
                  1.0f))) : 
            0.0f) : 
          1.0f) : 
        1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      0,0,32,0
  };
  public static final byte[] GRPSPLIT2 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT3 = {
      1,0,0,0
  };
}
