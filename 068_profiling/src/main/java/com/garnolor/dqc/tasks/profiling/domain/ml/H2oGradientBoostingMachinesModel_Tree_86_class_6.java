/*
 * Returns one tree's leaf value for a row using only numeric thresholds and one equality test,
 * with no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_86_class_6 {
  static final double score0(double[] data) {
    // Example: data[37]=5000 returns 0.071905464; a smaller data[37] with data[9]=10 and
    // data[21]=0.9 returns 0.09565707.
    double pred = (   data[37] < 4995.0
       ?  (   data[9] < 47.5
          ?  (   data[21] < 0.8847657442092896
             ?  (   data[20] < 0.0664062574505806
                ?  (   data[10] != 2.0
                   ? (double)-0.09565242f
                   : (double)-0.09565256f )
                : (double)-0.09565799f )
             : (double)0.09565707f )
          :  (   data[24] < 0.1992187798023224
             ? (double)-0.09565481f
             : (double)-0.09565218f ))
       : (double)0.071905464f );
    return pred;
  }
}
