/*
 * Scores one decision tree: a bit-set test of (int)data[47] against GRPSPLIT0 comes first, then
 * data[10] and a three-way banding of data[16]; data is read up to index 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_5 {
  static final double score0(double[] data) {
    // data[16] = 0.002 passes < 0.0039 but fails < 0.00052, giving 0.058033578 once the first two
    // tests lead here.
    double pred = (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
        (( (data[10] != 2.0)) ?
            (( (data[16] < 0.003906250465661287)) ?
                (( (data[16] < 0.0005187988863326609)) ?
                    (( !GenModel.bitSetContains(GRPSPLIT1, 1, (int)(data[31]))) ? -0.095653184f : -0.09565218f) :
                    0.058033578f) :
                (( (data[16] < 0.01168823428452015)) ?
                    (( (data[8] < 10.5)) ? -0.09565226f : 0.09365187f) :
                    (( (data[0] < 996.5)) ? -0.09565221f : -0.09565219f))) :
            (( (data[37] < 937.5)) ? -0.095652536f : -0.095652975f)) :
        0.060243625f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,4,0,0,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-17,-17,-9,-2,-2,-1,-1,-1,-1,3,};
}
