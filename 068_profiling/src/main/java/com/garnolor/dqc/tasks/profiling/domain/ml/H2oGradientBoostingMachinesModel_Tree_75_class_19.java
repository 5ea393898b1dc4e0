/*
 * Scores a row through a fixed tree whose root tests the truncated data[49] against a one-byte
 * table with bit offset 33. Its other branch applies thresholds to data[10], data[71], data[43],
 * data[39], data[41], data[75] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_19 {
  static final double score0(double[] data) {
    // Example: data[49] outside the set, data[10]=2 and data[37]=500 pass the data[37] cut and
    // return -0.09565279.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? 
         (data[10] != 2 ? 
             (data[71] < 0.5 ? 
                 (data[43] < 99.88839721679688 ? 
                     (data[39] < 33.5 ? 
                         -0.09565247F :
                         -0.095652565F) :
                     -0.095652394F) :
                 (data[41] < 21.5 ? 
                     -0.09565327F :
                     (data[75] < 0.5 ? 
                         -0.09565231F :
                         -0.0956522F))) :
             (data[37] < 937.5 ? 
                 -0.09565279F :
                 -0.09565343F)) :
         0.09565332F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, };
}
