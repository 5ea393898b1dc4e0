/*
 * Scores one decision tree over data (indexes up to 48); data[6] exactly 9.0 returns 0.030389592,
 * otherwise thresholds on data[22], data[37] and data[43] lead to a bit-set test of (int)data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_1 {
  static final double score0(double[] data) {
    double pred = (( (data[6] != 9.0)) ?
        (( (data[22] < 0.001205251319333911)) ?
            (( (data[37] < 4995.0)) ?
                (( (data[43] < 99.77679443359375)) ?
                    (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[48]))) ? -0.07310788f : 0.09150276f) :
                    -0.095658466f) :
                0.069723904f) :
            -0.0956711f) :
        0.030389592f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {32,-112,-115,6,};
}
