/*
 * Scores one decision tree over data (indexes up to 75): data[10] exactly 2.0 goes to a single
 * data[37] split, otherwise thresholds on data[16], data[71], data[41], data[75], data[43] and
 * data[30] and two bit-set tests pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_13 {
  static final double score0(double[] data) {
    double pred = (( (data[10] != 2.0)) ?
        (( (data[16] < 0.0498046949505806)) ?
            (( (data[71] < 0.5)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
                    -0.09565235f :
                    (( (data[43] < 99.82456970214844)) ? -0.09565236f : -0.095652275f)) :
                (( (data[41] < 21.5)) ?
                    -0.095652916f :
                    (( (data[75] < 0.5)) ? -0.09565225f : -0.095652185f))) :
            (( !GenModel.bitSetContains(GRPSPLIT1, 0, (int)(data[47]))) ?
                -0.095653124f :
                (( (data[30] < 0.6316189765930176)) ? 0.09565258f : 0.058750596f))) :
        (( (data[37] < 937.5)) ? -0.0956525f : -0.09565288f) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-73,-1,-1,-1,27,};
  /**
   * Also tested against (int)data[47] at offset 0, like GRPSPLIT0, but only on the side where
   * data[16] is not below 0.0498.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,0,0,};
}
