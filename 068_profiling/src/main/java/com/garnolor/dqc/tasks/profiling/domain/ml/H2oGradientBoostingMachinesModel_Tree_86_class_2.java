/*
 * Scores a row through one tree: set tests on the category codes in data[49], data[47] and
 * data[48] interleave with numeric thresholds, and the leaf reached is returned as a double. The
 * three byte sets are read only by those tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_2 {
  static final double score0(double[] data) {
    // Example: with the data[49] code not in GRPSPLIT0, data[12]=4 and data[7]=2.0 fail the 1.555
    // test and pass the 3.005 test, returning -0.09565443.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])
       ?  (   data[12] < 3.5
          ?  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
             ?  (   data[1] < 859.5
                ?  (   !GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])
                   ? (double)-0.095652424f
                   : (double)-0.027825173f )
                : (double)-0.09565464f )
             :  (   data[39] < 140.5
                ?  (   data[43] < 99.77679443359375
                   ? (double)-0.05615828f
                   : (double)-0.09565293f )
                : (double)0.077707745f ))
          :  (   data[7] < 1.555094838142395
             ? (double)0.06818285f
             :  (   data[7] < 3.005413055419922
                ? (double)-0.09565443f
                :  (   data[37] < 463.5
                   ? (double)-0.095652275f
                   : (double)-0.09565218f ))))
       : (double)0.050894126f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {0, 16, 2, 0};
  public static final byte GRPSPLIT1[] = {-1, -1, -33, -2, -1, 31};
  public static final byte GRPSPLIT2[] = {-2, -65, 125, 127};
}
