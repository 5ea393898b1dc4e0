/*
 * Returns one tree's leaf value for a row using only numeric thresholds and equality tests on
 * data, with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_86_class_22 {
  static final double score0(double[] data) {
    // Example: data[14]=0.6 returns 0.095654584; data[14]=0.1 with data[24]=0.6 returns 0.0883805.
    double pred = (   data[14] < 0.5205078721046448
       ?  (   data[24] < 0.5009766221046448
          ?  (   data[10] != 2.0
             ?  (   data[9] != 11.0
                ?  (   data[71] < 0.5
                   ? (double)-0.09565226f
                   : (double)-0.09565228f )
                :  (   data[37] < 229.5
                   ? (double)-0.09565268f
                   : (double)-0.09565221f ))
             :  (   data[37] < 915.5
                ? (double)-0.09565239f
                : (double)-0.09565263f ))
          : (double)0.0883805f )
       : (double)0.095654584f );
    return pred;
  }
}
