/*
 * Scores one row with a fixed decision tree split first on data[1] at 111.5 and returns the
 * reached leaf as a double. The high side uses thresholds on data[42], data[77] and data[25] and a
 * GRPSPLIT3 test on data[47]. The low side checks data[27] and then chains lookups of data[31],
 * data[32] and data[34] in GRPSPLIT0 to GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_17 {
  /**
   * Trace: data[1]=50 with data[27]=1.0 gives 0.054957762. Trace: data[1]=200 with data[42]=99.95
   * gives -0.07960765. Each bit-set argument is cast to int first, so 3.9 is looked up as 3 and
   * NaN as 0. Some paths read data[77].
   */
  static final double score0(double[] data) {
    double pred = ((double) ((!(data[1] < 111.5)) ?
                        ((!(data[42] < 99.91606140136719)) ?
                                -0.07960765f :
                                ((!(data[77] < 0.5)) ?
                                        0.09679038f :
                                        ((!(data[25] < 0.9921876192092896)) ?
                                                0.06256806f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))) ?
                                                        -0.09567385f :
                                                        -0.09212483f)))) :
                        ((!(data[27] < 0.9921876192092896)) ?
                                0.054957762f :
                                ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]))) ?
                                        -0.095704384f :
                                        ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]))) ?
                                                -0.095655166f :
                                                ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34]))) ?
                                                        -0.095655814f :
                                                        -0.09565515f))))));
    return pred;
  }
  /**
   * Tested with offset 1 against data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] { -33, -17, -25, -10, -2, -1, -2, -1, -1, -3, 3 };
  /**
   * Tested with offset 0 against data[32] when data[31] is in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 127, -101, -65, -4, 119, 87, -68, -33, 103, -2, 7 };
  /**
   * Tested with offset 0 against data[34], the deepest lookup on the low side.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { -3, -50, -73, -3, 127, -94, 126, -9, -10, 63 };
  /**
   * Tested with offset 0 against data[47], only on the high side of data[1].
   */
  public static final byte[] GRPSPLIT3 = new byte[] { -65, -9, 95, -65, -1, 1 };
}
