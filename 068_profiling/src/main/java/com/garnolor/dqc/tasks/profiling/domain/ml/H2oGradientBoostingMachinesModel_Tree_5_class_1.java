/*
 * Scores one feature row through a decision tree that mixes numeric thresholds on columns 42, 3
 * and 37 with bit-set tests on columns 48, 49 and 47, returning the reached leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_5_class_1 {
  static final double score0(double[] data) {
    // data[42] at 99.916 or more, or NaN, returns 0.1672213 directly. Example: data[42]=50 and
    // data[3]=200 take the right branch, and data[37]=500 fails the 411 test, giving 0.25357747.
    double pred = (data[42] < 99.91606140136719) ?
                  ( (data[3] < 173.5) ?
                     ( (!GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48]))?
                       ((data[37] < 2342.0) ?
                          ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))?
                            -0.09730513F:
                          -0.09835598F) : 
                          -0.111369446F):
                        0.16741563F
                     ):((data[37] < 411.0)?
                        ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]))?
                           -0.097299576F:
                           ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]))?
                              0.0F:
                              -0.09912028F)
                        ):0.25357747F
                     )
                  ): 0.1672213F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-83, (byte)88, (byte)-11, (byte)11};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-9, (byte)-1, (byte)1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-41, (byte)-5, (byte)-1, (byte)7};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-41, (byte)-5, (byte)-1, (byte)7};
}
