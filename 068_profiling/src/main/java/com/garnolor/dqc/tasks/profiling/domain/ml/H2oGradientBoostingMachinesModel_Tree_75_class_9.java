/*
 * Returns the leaf constant of a fixed tree for a feature row through numeric equality and
 * threshold tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_75_class_9 {
  static final double score0(double[] data) {
    // data[6] exactly 29.0 returns 0.09565288; any other value, NaN included, goes on to data[10].
    double pred = ( data[6] != 29.0 ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[43] < 99.88839721679688 ? ( data[39] < 33.5 ? -0.09565247F : -0.095652565F ) : -0.095652394F ) : ( data[41] < 21.5 ? -0.09565327F : ( data[75] < 0.5 ? -0.09565231F : -0.0956522F ) ) ) : ( data[37] < 937.5 ? -0.09565279F : -0.09565343F ) ) : 0.09565288F );
    return pred;
  }
}
