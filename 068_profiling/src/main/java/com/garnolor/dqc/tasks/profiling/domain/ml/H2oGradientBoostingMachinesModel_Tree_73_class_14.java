/*
 * Scores a row with a fixed tree whose splits depend mostly on data[39] and on whether data[47]
 * and data[31] belong to bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_14 {
  static final double score0(double[] data) {
    // When data[8] != 7, data[47] is in GRPSPLIT0 and data[41] < 49, three nested data[39] tests
    // split the range. Below 34.5 gives -0.057114936, and from 34.5 up to 41.5 gives 0.07009351.
    double pred = (double) ((double)(data[8] !=
      7.0 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[47])) ? (double)(data[39] <
      9.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 2, (int) data[31])) ? -0.09611647F : -0.09565276F) : 0.030370891F) : (double)(data[41] <
      49.0 ? (double)(data[39] <
      41.5 ? (double)(data[39] <
      34.5 ? -0.057114936F : 0.07009351F) : (double)(!(GenModel.bitSetContains
(GRPSPLIT2, 1, (int) data[47])) ? -0.041413184F : 0.061575826F)) : 0.07700456F)) : 0.00895172F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -1, -1, -65, -2, -9, 31 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, -1, 111, -25, -1, -9, 1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1, -1, -1, -1, -1, 15 };
}
