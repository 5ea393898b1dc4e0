/*
 * Scores one decision tree over data (indexes up to 71), using two bit-set membership tests and
 * threshold comparisons, and returns the leaf reached as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_8 {
  static final double score0(double[] data) {
    double pred = (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[45]))) ?
        (( (data[10] != 2.0)) ?
            (( !GenModel.bitSetContains(GRPSPLIT1, 27, (int)(data[31]))) ?
                (( (data[71] < 0.5)) ?
                    (( (data[5] < 15.226545333862305)) ? -0.09565238f : -0.09565222f) :
                    (( (data[41] < 17.5)) ? -0.09565296f : -0.09565225f)) :
                0.095652476f) :
            (( (data[37] < 937.5)) ? -0.09565256f : -0.09565299f)) :
        0.09565309f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {32,-60,4,0,};
  /**
   * Read by the data[31] test with bit offset 27, so codes are looked up relative to 27.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,2,0,0,0,12,};
}
