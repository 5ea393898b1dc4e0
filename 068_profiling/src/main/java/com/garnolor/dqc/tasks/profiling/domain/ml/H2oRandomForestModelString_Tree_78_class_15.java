/*
 * Scores one row with a fixed decision tree. An exact 13.0 in data[6] returns 0.7619048 or 0
 * depending on the data[47] category set. Other values walk a left subtree whose leaves run from 0
 * to 0.8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_15 {
  static final double score0(double[] data) {
    // data[1] is tested twice, first below 192.5 and then below 150, so only values in [150,
    // 192.5) reach the data[22] test and its 0.33333334 leaf.
    double pred = (data[6] != 13.0 ? 
      (data[29] < 0.9980469942092896f ? 
        0.0f : 
        (data[10] < 1.5 ? 
          (data[0] < 7233.5 ? 
            (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33]) ? 
              0.0f : 
              (data[37] < 229.5 ? 
                (data[1] < 192.5 ? 
                  (data[1] < 150.0 ? 
                    0.0f : 
                    (data[22] < 0.002373417839407921f ? 
                      0.33333334f : 
                      0.0f)) : 
                  0.0f) : 
                0.0f)) : 
            (data[12] < 5.5 ? 
              0.0f : 
              0.5f)) : 
          0.8f)) : 
      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
        0.0f : 
        0.7619048f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
      1,0,0,0
  };
  public static final byte[] GRPSPLIT1 = {
      0,0,32,1
  };
}
