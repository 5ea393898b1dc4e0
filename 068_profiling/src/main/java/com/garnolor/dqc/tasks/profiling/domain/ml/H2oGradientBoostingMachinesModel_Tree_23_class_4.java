/*
 * Scores one feature row through a small fixed tree. It uses thresholds on columns 58, 36, 5, 29
 * and 22 and a single bitset on column 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_4 {
  // Walks a single decision tree of the ensemble and returns the reached leaf value.
  static final double score0(double[] data) {
    // A data[58] of 0.5 or more returns 0.10066214. Column 5 is split at 4.5566 and, below that,
    // at 3.0394, so data[5] = 4 with data[29] = 0 gives -0.09574994.
    double pred = (data[58] < 0.5?
        (data[36] < 968.5?
            (data[5] < 4.556636333465576?
                (data[29] < 0.0195312537252903?
                    (data[5] < 3.0394022464752197?
                        -0.096959926f : (
                        -0.09574994f)) : (
                    0.081182905f)) : (
                (!GenModel.bitSetContains(GRPSPLIT0, 5, (int) (data[49]))?(
                    (data[22] < 0.0007416931330226362?
                        -0.09598636f : (
                        -0.09674487f))) : (
                    0.08922328f)))) : (
            0.09543711f)) : (
        0.10066214f));
    return pred;
  }

  /**
   * Used with offset 5, so a column-49 code of 5 is bit 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)19, (byte)68, (byte)118, (byte)38};
}
