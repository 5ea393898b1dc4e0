/*
 * Scores one feature row through a small fixed tree. It uses thresholds on columns 9, 24, 21, 10,
 * 5 and 1 and a single column-47 bitset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_3 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // With data[9] = 50 and data[1] = 400 the row returns 0.09871149. Raising data[1] to 500
    // returns -0.097602695. The bitset is read only when data[9] < 47.5, data[24] < 0.0713 and
    // data[21] < 0.8848 all hold.
    double pred = (data[9] < 47.5?
        (data[24] < 0.0712890699505806?
            (data[21] < 0.8847657442092896?
                (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) (data[47]))?(
                    (data[10] < 2.5?
                        -0.09594163f : (
                        -0.09778569f))) : (
                    (data[5] < 16.526519775390625?
                        -0.095740214f : (
                        0.09775257f)))) : (
                -0.103266366f)) : (
            0.09328478f)) : (
        (data[1] < 443.5?
            0.09871149f : (
            -0.097602695f))));
    return pred;
  }

  /**
   * Used with offset 3, so a column-47 code of 3 is bit 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)3, (byte)184, (byte)80, (byte)196, (byte)255, (byte)3};
}
