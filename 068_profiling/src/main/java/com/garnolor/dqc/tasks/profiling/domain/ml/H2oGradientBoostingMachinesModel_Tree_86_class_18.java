/*
 * Maps a feature row to one tree's leaf value: category-set tests on data[47] and data[48] and
 * numeric thresholds choose a path through nested conditionals, and the two byte sets exist only
 * for those tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_18 {
  static final double score0(double[] data) {
    // A data[47] code found in GRPSPLIT0 returns 0.04668574 at once; otherwise data[16]=0.05 with
    // data[5]=5 gives 0.09346071.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
       ?  (   data[16] < 0.01367187686264515
          ?  (   data[42] < 99.90406799316406
             ?  (   data[10] != 2.0
                ?  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])
                   ? (double)-0.09565408f
                   : (double)-0.06327051f )
                :  (   data[2] < 892.5
                   ? (double)-0.0956524f
                   : (double)-0.09565264f ))
             : (double)-0.09565304f )
          :  (   data[5] < 8.113272666931152
             ? (double)0.09346071f
             :  (   data[16] < 0.08735040575265884
                ? (double)-0.095652185f
                : (double)-0.09565307f )))
       : (double)0.04668574f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 20, 0, 0};
  public static final byte GRPSPLIT1[] = {-7, -81, -17, -2, 1};
}
