/*
 * Scores one row with a decision tree whose root checks data[31] against a set that starts at base
 * 23; members return 1.0. Non-members are split on data[41], data[58], data[29] and data[8], plus
 * a second data[31] lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_4 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ?
                  (data[41] < 11.0 ?
                  (data[58] < 0.5 ?
                  0.0F :
                  1.0F) :
                  (data[29] < 0.9335938692092896 ?
                  0.0F :
                  (data[41] < 26.5 ?
                  (data[8] != 3.0 ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F : (data[41] != 13.0 ?
                  1.0F :
                  0.6666667F)) :
                  0.0F) :
                  (data[58] < 0.5 ?
                  0.0F :
                  1.0F)))) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-123,0,0,0,0,0,13};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
}
