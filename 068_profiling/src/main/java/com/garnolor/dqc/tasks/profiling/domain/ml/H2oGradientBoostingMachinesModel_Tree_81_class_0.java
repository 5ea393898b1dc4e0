/*
 * Scores one decision tree over data (indexes up to 47); for instance, with data[22] small,
 * data[9] = 50 lands in the 44.5 to 52.5 band and returns 0.08626468.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_0 {
  static final double score0(double[] data) {
    double pred = (( (data[22] < 0.005578150041401386)) ?
        (( (data[9] < 52.5)) ?
            (( (data[9] < 44.5)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
                    (( (data[12] != 4.0)) ? -0.09565261f : 0.05485637f) :
                    0.09565388f) :
                0.08626468f) :
            (( (data[2] < 446.5)) ? -0.09567188f : 0.091236584f)) :
        0.07516456f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,33,0,50,};
}
