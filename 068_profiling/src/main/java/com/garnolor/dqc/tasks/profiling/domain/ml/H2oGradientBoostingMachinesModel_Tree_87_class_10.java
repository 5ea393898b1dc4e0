/*
 * Returns one tree's leaf value for a row using only numeric thresholds and equality tests on
 * data, without category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_10 {
  static final double score0(double[] data) {
    // Example: data[26]=0.2 with data[1]=100 returns 0.06976653; with data[1]=300 and data[30]=0.7
    // it returns 0.078659825.
    double pred = (   data[26] < 0.1840820610523224
       ?  (   data[10] != 2.0
          ?  (   data[8] != 10.0
             ?  (   data[9] < 49.5
                ?  (   data[71] < 0.5
                   ? (double)-0.0956523f
                   : (double)-0.09565264f )
                : (double)-0.09565243f )
             : (double)0.033204664f )
          :  (   data[37] < 886.5
             ? (double)-0.09565302f
             : (double)-0.09565257f ))
       :  (   data[1] < 222.5
          ? (double)0.06976653f
          :  (   data[30] < 0.6202446222305298
             ?  (   data[4] < 913.5
                ? (double)-0.09565243f
                :  (   data[30] < 0.29067739844322205
                   ? (double)-0.09565218f
                   : (double)-0.095652185f ))
             : (double)0.078659825f )));
    return pred;
  }
}
