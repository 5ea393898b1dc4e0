/*
 * Scores one row with a single decision tree, splitting first on data[73] at 0.5. The low side
 * tests data[2], data[39] and data[71] together with set membership of data[47]. The high side
 * scores 1.0 unless data[39] reaches 93.0 or the lower data[37] and data[47] tests fail.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_21 {
  static final double score0(double[] data) {
    double pred = (data[73] < 0.5 ?
                  (data[2] < 55.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[42] < 89.73410034179688 ?
                  (data[39] < 33.5 ?
                  0.0F :
                  (data[71] < 0.5 ?
                  0.8181818F :
                  (data[39] < 39.5 ?
                  0.0F :
                  (data[2] < 7.0 ? 0.0F : 1.0F)))) :
                  0.0F)) :
                  (data[11] < 5.5 ?
                  (data[39] < 269.5 ?
                  0.0F :
                  (data[71] < 0.5 ?
                  (data[39] < 593.5 ? 1.0F : 0.0F) :
                  (data[7] < 1.0019402503967285 ? 0.0F : 1.0F))) :
                  0.0F)) :
                  (data[39] < 93.0 ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 33, (int) data[31]) ?
                  (data[37] < 196.5 ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 1.0F)) :
                  1.0F) :
                  0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  /**
   * A one-byte table covers eight levels. With base 33 in the lookup above, only data[31] levels
   * 33 through 40 can match.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{1};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
}
