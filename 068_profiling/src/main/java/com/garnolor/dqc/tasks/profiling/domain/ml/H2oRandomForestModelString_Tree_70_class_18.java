/*
 * Scores one row with a decision tree whose leaves are 0.0 or 1.0 and nothing else. Membership of
 * the levels in data[31], data[49] and data[47] in the byte tables sends a row to 1.0. So does
 * data[80] or data[79] being at or above 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_18 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ?
                  (data[80] < 0.5 ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ?
                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                  (data[79] < 0.5 ?
                  (data[42] < 99.6162338256836 ?
                  0.0F :
                  (data[52] < 0.5 ? (data[37] < 2997.5 ? 0.0F : 1.0F) : 0.0F)) :
                  1.0F) :
                  1.0F) :
                  1.0F) :
                  1.0F) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0,16,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{64,10,0,32};
  public static final byte[] GRPSPLIT2 = new byte[]{0,16,0,0};
}
