/*
 * Scores one decision tree: (int)data[47] is tested against GRPSPLIT0 at bit offset 8, then
 * thresholds on data[10], data[7], data[39], data[2], data[29] and data[9] pick the float leaf
 * returned as double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_7 {
  static final double score0(double[] data) {
    // data[7] = 2.0 fails < 1.941 but passes < 2.0476, giving 0.08548861, the only positive leaf
    // under the first branch.
    double pred = (( !GenModel.bitSetContains(GRPSPLIT0, 8, (int)(data[47]))) ?
        (( (data[10] != 2.0)) ?
            (( (data[7] < 1.9412592649459839)) ?
                (( (data[39] < 25.5)) ?
                    (( (data[2] < 3668.0)) ? -0.09565236f : -0.09565277f) :
                    (( (data[29] < 0.8593751192092896)) ? -0.09565219f : -0.09565274f)) :
                (( (data[7] < 2.0475850105285645)) ?
                    0.08548861f :
                    (( (data[9] < 39.0)) ? -0.09565221f : -0.095652424f))) :
            -0.09565313f) :
        0.09443398f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,-128,24,35,26,};
}
