/*
 * Scores one decision tree over data (indexes up to 59), mixing threshold tests with two bit-set
 * membership tests; data[10] equal to 2.0 skips straight to a single data[37] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_4 {
  static final double score0(double[] data) {
    double pred = (( (data[10] != 2.0)) ?
        (( (data[58] < 0.5)) ?
            (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[31]))) ?
                -0.095654264f :
                (( (data[59] < 0.5)) ?
                    (( !GenModel.bitSetContains(GRPSPLIT1, 7, (int)(data[49]))) ? -0.028347438f : 0.09345151f) :
                    0.08757182f)) :
            0.0956611f) :
        (( (data[37] < 898.5)) ? 0.06151979f : -0.0956534f) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-33,-81,-53,-113,-9,-1,126,-17,-1,7,};
  /**
   * Read with bit offset 7 by the data[49] test, unlike GRPSPLIT0, which uses offset 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-117,-111,15,13,};
}
