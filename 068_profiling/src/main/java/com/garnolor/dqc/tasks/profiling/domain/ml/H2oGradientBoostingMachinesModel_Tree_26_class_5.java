/*
 * Computes one leaf value for a feature row by walking a fixed decision tree. Column 47 is tested
 * against three bit sets at different depths, GRPSPLIT0, GRPSPLIT2 and GRPSPLIT3, and column 31
 * against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_5 {
  static final double score0(double[] data) {
    // A column 47 code in GRPSPLIT0 stops at 0.086709. Otherwise column 16 below 0.00195 leads to
    // the column 37 and column 10 checks. There, column 37 = 5000 gives -0.097226456 whatever the
    // other columns hold.
    double pred =  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                        (data[16] < 0.0019531252328306437f ?
                             (data[37] < 4995.0f ?
                                  (data[10] < 1.5f ?
                                       (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                            -0.09645175f :
                                            -0.095684655f) :
                                       (data[23] < 0.01562500186264515f ? -0.09664922f : -0.09580607f)) :
                                  -0.097226456f) :
                             (data[9] < 17.5f ?
                                  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                                       -0.095890306f :
                                       (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
                                            -0.09589252f :
                                            -0.09577859f)) :
                                  (data[5] < 16.832387924194336f ? 0.09873161f : -0.09588625f))) :
                        0.086709f);
    return pred;
  }
  /**
   * Read with offset 0, as are GRPSPLIT2 and GRPSPLIT3; only GRPSPLIT1 is read with offset 1.
   */
  public static final byte[] GRPSPLIT0 = {0, 4, 0, 0, };
  public static final byte[] GRPSPLIT1 = {-1, -17, -25, -9, -2, -1, -1, -1, -1, -2,
      3, };
  public static final byte[] GRPSPLIT2 = {-3, -105, 15, 0, };
  public static final byte[] GRPSPLIT3 = {-3, 87, 0, 0, };
}
