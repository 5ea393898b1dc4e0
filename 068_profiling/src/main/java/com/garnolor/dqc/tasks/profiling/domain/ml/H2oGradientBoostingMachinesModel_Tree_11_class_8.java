/*
 * Scores one decision tree for a feature row; its root tests (int) data[32] against GRPSPLIT0 with
 * offset 22. Members go to a final GRPSPLIT9 test on data[44], and non-members pass through
 * bitsets on data[47], data[31], data[49] and data[32] plus thresholds on data[23], data[37] and
 * data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_11_class_8 {
  static final double score0(double[] data) {
    // The GRPSPLIT0 member side only picks between 0.11038565 and 0.11051131, while every
    // non-member leaf lies between -0.0973 and -0.0960, so the root test alone fixes the sign of
    // the result.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49])?-0.097201824F:-0.09681443F):(data[23] < 0.1875000298023224?-0.09683096F:-0.09641568F)):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])?(!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32])?-0.09625528F:-0.0962136F):-0.09613862F)):(!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])?(data[37] < 958.0?-0.0962335F:-0.09620049F):(!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])?-0.09615988F:(data[4] < 523.5?-0.09609269F:-0.096162364F)))):(!GenModel.bitSetContains(GRPSPLIT9, 0, (int) data[44])?0.11038565F:0.11051131F));
    return pred;
  }
  /**
   * Read with offset 22, so (int) data[32] minus 22 selects the bit that is checked.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {
    3,
    0,
    5,
    0,
    0,
    0,
    0,
    126
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    -97,
    -75,
    66,
    63,
    -1,
    15
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    -3,
    -17,
    -1,
    -10,
    -2,
    -1,
    -2,
    -1,
    -1,
    -2,
    1
  };
  public static final byte[] GRPSPLIT3 = new byte[] {
    63,
    127,
    -73,
    126
  };
  public static final byte[] GRPSPLIT4 = new byte[] {
    -1,
    -9,
    -73,
    -1,
    1
  };
  public static final byte[] GRPSPLIT5 = new byte[] {
    53,
    -20,
    -96,
    -98,
    31,
    -100,
    15,
    74,
    -114,
    -5
  };
  public static final byte[] GRPSPLIT6 = new byte[] {
    -3,
    -1,
    -5,
    -2,
    -1,
    -9,
    -1,
    -33,
    -65,
    63
  };
  public static final byte[] GRPSPLIT7 = new byte[] {
    -55,
    -75,
    -5,
    -59,
    127,
    29
  };
  public static final byte[] GRPSPLIT8 = new byte[] {
    -5,
    -17,
    -1,
    -3,
    97,
    7
  };
  public static final byte[] GRPSPLIT9 = new byte[] {
    0,
    -58,
    4,
    0
  };
}
