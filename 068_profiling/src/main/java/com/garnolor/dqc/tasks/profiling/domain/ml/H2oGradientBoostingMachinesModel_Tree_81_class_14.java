/*
 * Scores one decision tree: data[39] is banded at 7.5, 5.5 and 9.5, and the upper band tests
 * data[2] and (int)data[47] against two bit sets; data is read up to index 71 and the leaf is
 * returned as double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_81_class_14 {
  static final double score0(double[] data) {
    // data[39] = 8 fails < 7.5 but passes < 9.5, returning -0.09687191 without further tests.
    double pred = (( (data[39] < 7.5)) ?
        (( (data[71] < 0.5)) ?
            (( (data[10] != 2.0)) ?
                (( (data[39] < 5.5)) ?
                    (( (data[6] < 13.5)) ? -0.09565375f : -0.095652305f) :
                    -0.09565406f) :
                -0.09574205f) :
            0.041670665f) :
        (( (data[39] < 9.5)) ?
            -0.09687191f :
            (( (data[2] < 971.5)) ?
                (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[47]))) ?
                    -0.09565725f :
                    (( !GenModel.bitSetContains(GRPSPLIT1, 0, (int)(data[47]))) ? -0.09565349f : -0.017263727f)) :
                0.060736645f)) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-1,-2,-1,3,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-65,-1,-1,};
}
