/*
 * Scores one row by walking a fixed decision tree over the feature array and returning the leaf
 * value it reaches, from 0.0 to 1.0. Numeric tests compare one column against a threshold. Set
 * tests cast a column to int and look that level up in a static byte table through
 * GenModel.bitSetContains. No state is kept, so calls in any order give the same result for the
 * same row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_14 {
  static final double score0(double[] data) {
    // A NaN in a compared column fails every "<" test and takes the second branch. For example,
    // data[37] = NaN skips straight to the data[8] subtree. Leaves are float literals widened to
    // double, so 0.8F comes back as about 0.800000011920929.
    double pred = (data[37] < 98.5 ?
                  (data[41] < 24.0 ?
                  (data[25] < 0.2031250298023224 ?
                  (data[7] < 1.0228140354156494 ?
                  (data[37] < 77.0 ?
                  0.0F :
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? 0.0F : 0.33333334F)) :
                  0.0F) :
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F : 1.0F)) :
                  (data[71] < 0.5 ?
                  (data[12] < 4.0 ?
                  (data[41] < 31.5 ?
                  1.0F :
                  (data[36] != 3.0 ? 0.0F : 0.33333334F)) :
                  0.0F) :
                  (data[37] < 45.5 ?
                  1.0F :
                  (data[41] < 37.5 ? 0.8F : 0.0F)))) :
                  (data[8] < 3.0 ?
                  (data[43] < 92.71763610839844 ?
                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : (data[71] < 0.5 ?
                  0.0F :
                  (data[37] < 872.0 ? 0.5F : 1.0F))) :
                  0.0F) :
                  (data[71] < 0.5 ?
                  0.0F :
                  (data[12] < 2.5 ?
                  (data[39] < 25.5 ? (data[11] < 7.5 ? (data[22] < 0.0018333334010094404 ? 0.5F : 0.0F) : 0.0F) : 0.0F) :
                  0.0F))));
    return pred;
  }

  /**
   * The three tables are read by the set tests above and never written. Changing a byte moves
   * categories between the two branches of that test.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0,0,32,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
}
