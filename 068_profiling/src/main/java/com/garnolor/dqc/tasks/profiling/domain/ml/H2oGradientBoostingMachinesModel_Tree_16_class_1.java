/*
 * Scores one row with a fixed decision tree. A data[6] equal to 10 returns 0.06605353. Otherwise,
 * thresholds on data[3], data[42], data[37] and data[30] plus set tests on data[48] and data[47]
 * select the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_1 {
  static final double score0(double[] data) {
    // Example: data[6] = 1, data[3] = 200 and data[37] = 500 fail both < tests, skip the data[30]
    // tests and return 0.09208087.
    double pred = (data[6] != 10.0F ? 
      (data[3] < 173.5F ? 
        (data[42] < 99.49631F ? 
          (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48]) ? 
            (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 
              -0.09626486F : 
              -0.098588035F) : 
            0.16626917F) : 
          -0.11234056F) : 
        (data[37] < 469.5F ? 
          (data[30] < 0.99218762F ? 
            (data[30] < 0.83715832F ? 
              -0.09594922F : 
              -0.09641781F) : 
            -0.09838253F) : 
        0.09208087F)) : 
      0.06605353F);
    return pred;
  }
  public static final byte[] GRPSPLIT1 = new byte[]{127, 107, -11, -1, -2, 31};
  public static final byte[] GRPSPLIT0 = new byte[]{65, -120, 117, -65};
}
