/*
 * Maps one feature row to a leaf of a small fixed tree. The tree first compares column 22 with a
 * threshold, then tests integer-cast codes from columns 31 and 47 against the two bitsets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_15 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[22] of 0.001746 or more, or NaN, returns 0.067491174 at once. Columns 10, 12, 31, 39
    // and 47 are read only on the left side.
    double pred = (data[22] < 0.001746069174259901?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[31]))?(
            -0.11359961f) : (
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]))?(
                (data[12] != 4.0?
                    (data[10] < 1.5?
                        -0.09618621f : (
                        -0.10301144f)) : (
                    0.06539212f))) : (
                (data[39] < 9.5?
                    0.06866571f : (
                    -0.037847605f)))))) : (
        0.067491174f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {(byte)251, (byte)223, (byte)203, (byte)253, (byte)109, (byte)250, (byte)255, (byte)215, (byte)247, (byte)249, (byte)5};
  /**
   * Consulted only when the column-31 code is found in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)0, (byte)0, (byte)0, (byte)1};
}
