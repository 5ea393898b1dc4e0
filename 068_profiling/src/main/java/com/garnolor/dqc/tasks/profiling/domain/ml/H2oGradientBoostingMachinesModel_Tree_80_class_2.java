/*
 * Scores one decision tree. score0 walks nested threshold and category-set tests over data,
 * reading GRPSPLIT0 and GRPSPLIT1. It returns the float leaf it reaches, widened to double, keeps
 * no state and reads data up to index 71.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_80_class_2 {
  static final double score0(double[] data) {
    // Only data[6] equal to exactly 9.0 jumps to the 0.059042647 leaf; NaN compares unequal to
    // everything, so it enters the subtree.
    double pred = (( (data[6] != 9.0)) ?
        (( (data[12] < 2.5)) ?
            (( !GenModel.bitSetContains(GRPSPLIT0, 0, (int)(data[48]))) ?
                -0.09565391f :
                (( (data[10] < 1.5)) ?
                    (( (data[71] < 0.5)) ? -0.09565246f : -0.09565321f) :
                    -0.09565317f)) :
            (( (data[7] < 1.555094838142395)) ?
                (( !GenModel.bitSetContains(GRPSPLIT1, 0, (int)(data[47]))) ? 0.02700201f : 0.06954778f) :
                (( (data[6] < 14.5)) ?
                    -0.09565596f :
                    (( (data[9] < 41.5)) ? -0.0956522f : -0.09565241f)))) :
        0.059042647f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,127,-5,-2,1,};
  public static final byte[] GRPSPLIT1 = new byte[] {1,0,8,0,};
}
