/*
 * Scores one decision tree with data[39] banded at 7.5, 5.5 and 9.5, plus thresholds and one
 * bit-set test of (int)data[49]; data is read up to index 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_15 {
  static final double score0(double[] data) {
    // data[39] = 8 falls in the 7.5 to 9.5 band and returns 0.08963939 at once.
    double pred = (( (data[39] < 7.5)) ?
        (( (data[10] != 2.0)) ?
            (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[49]))) ?
                (( (data[39] < 5.5)) ?
                    (( (data[9] < 99.0)) ? -0.09565494f : -0.09565889f) :
                    0.064630084f) :
                0.0814421f) :
            -0.037320923f) :
        (( (data[39] < 9.5)) ?
            0.08963939f :
            (( (data[2] < 971.5)) ?
                (( (data[7] < 1.8191537857055664)) ?
                    (( (data[4] < 338.5)) ? -0.09565908f : -0.09565449f) :
                    0.09245771f) :
                -0.059560195f)) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0,};
}
