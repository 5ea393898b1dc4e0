/*
 * Scores one row with a single decision tree: score0 descends nested threshold and category-set
 * tests on data and returns the leaf value, a float constant widened to double. The four static
 * byte sets serve only those set tests, and nothing is stored between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_16 {
  static final double score0(double[] data) {
    // Example: data[6]=3.0 skips every other test and yields 0.0733291, while a NaN in any < test
    // always takes the right-hand branch.
    double pred = (   data[6] != 3.0
       ?  (   data[5] < 4.556636333465576
          ?  (   data[43] < 88.33705139160156
             ?  (   !GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])
                ?  (   !GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])
                   ? (double)-0.09565222f
                   : (double)-0.0956522f )
                : (double)0.0693676f )
             : (double)0.09565622f )
          :  (   data[42] < 98.89666748046875
             ?  (   !GenModel.bitSetContains(GRPSPLIT2, 6, (int)data[47])
                ?  (   !GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])
                   ? (double)-0.095655076f
                   : (double)-0.09565244f )
                : (double)0.09239388f )
             : (double)-0.0956541f ))
       : (double)0.0733291f );
    return pred;
  }
  public static final byte GRPSPLIT0[] = {-1, -17, -97, -33, -1, -1, 127, -1, -73, -1, 3};
  public static final byte GRPSPLIT1[] = {-1, -9, -1, -17, -1, -1, -1, -1, -1, -1, 1};
  public static final byte GRPSPLIT2[] = {35, 32, 2, 13};
  public static final byte GRPSPLIT3[] = {-1, -1, -3, -1, -1, 7};
}
