/*
 * Returns one tree's leaf value for a row: data[8] equal to 7.0 returns 0.0075546536, and
 * otherwise tests of the data[47] and data[31] codes against three sets, with thresholds on
 * data[39] and data[41], choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_14 {
  static final double score0(double[] data) {
    // Example: data[8]=5, a data[47] code in GRPSPLIT0 and data[41]=60 give 0.056296855.
    double pred = (   data[8] != 7.0
       ?  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
          ?  (   data[39] < 9.5
             ?  (   !GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[31])
                ? (double)-0.095909216f
                : (double)-0.09565235f )
             : (double)0.020247202f )
          :  (   data[41] < 59.0
             ?  (   data[39] < 41.5
                ?  (   data[39] < 34.5
                   ? (double)-0.05237729f
                   : (double)0.068520635f )
                :  (   !GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])
                   ? (double)-0.037280954f
                   : (double)0.06510774f ))
             : (double)0.056296855f ))
       : (double)0.0075546536f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-1, -1, -65, -2, -1, 31};
  public static final byte GRPSPLIT1[] = {-3, -1, -1, 111, -25, -1, -9, 1};
  public static final byte GRPSPLIT2[] = {-1, -1, -1, -1, -1, 15};
}
