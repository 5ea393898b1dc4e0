/*
 * Scores one decision tree whose leaves are 0.0, 1.0, 0.14285715 and 0.5714286. Every row with
 * data[27] not below 0.0014648 scores 0.0. The left side splits on ranges of data[1] and on
 * membership tests against three byte-array sets; the data[33] test uses offset 53 and the others
 * use 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_14 {
  static final double score0(double[] data) {
    // For data[27]=0, data[1]=300, data[12]=2 and data[37]=1000, the tree skips the data[39] test
    // and returns 0.5714286.
    double pred = (data[27] < 0.0014648439828306437) ?
        ((data[1] < 167.5) ?
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
            ((GenModel.bitSetContains(GRPSPLIT1, 53, (int) data[33])) ?
              1.0f:
              0.0f):
            0.0f):
          ((data[1] < 224.5) ?
            ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
              ((data[7] < 1.0723316669464111) ?
                ((data[1] < 188.0) ?
                  0.0f:
                  1.0f):
                0.0f):
              0.0f):
            ((data[12] < 2.5) ?
              ((data[37] < 937.5) ?
                ((data[39] < 65.5) ?
                  0.0f:
                  0.14285715f):
                0.5714286f):
              0.0f))):
        0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1};
  public static final byte[] GRPSPLIT2 = new byte[]{1 ,0 ,32 ,0};
}
