/*
 * Scores one decision tree: data[6] exactly 3.0 returns 0.074227214, otherwise data[5] at 4.5566
 * chooses between bit-set tests of (int)data[31] and of (int)data[47]; data is read up to index
 * 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_16 {
  static final double score0(double[] data) {
    double pred = (( (data[6] != 3.0)) ?
        (( (data[5] < 4.556636333465576)) ?
            (( (data[43] < 88.33705139160156)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 1, (int)(data[31]))) ?
                    (( !GenModel.bitSetContains(GRPSPLIT1, 1, (int)(data[31]))) ? -0.09565226f : -0.09565222f) :
                    0.06525738f) :
                0.09565897f) :
            (( (data[42] < 98.89666748046875)) ?
                (( !GenModel.bitSetContains(GRPSPLIT2, 6, (int)(data[47]))) ?
                    (( !GenModel.bitSetContains(GRPSPLIT3, 0, (int)(data[47]))) ? -0.09565734f : -0.095652565f) :
                    0.09222229f) :
                -0.09565504f)) :
        0.074227214f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-65,-33,-1,-9,-1,-65,-1,-33,1,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-9,-1,-17,-1,-1,-1,-1,-1,-1,1,};
  /**
   * Read at bit offset 6, so (int)data[47] is looked up relative to 6, while GRPSPLIT3 reads the
   * same entry at offset 0.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {39,32,2,56,16,};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-1,-3,-1,-1,7,};
}
