/*
 * Maps a feature row of at least 89 entries to one of ten float leaves using only threshold and
 * equality tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_19 {
  static final double score0(double[] data) {
    // Only data[88] >= 0.5, or NaN, yields the positive 0.09565261; every other path ends near
    // -0.09565.
    double pred = ( (data[88] < (double) 0.5) ? ( (data[10] != (double) 2.0) ? ( (data[71] < (double) 0.5) ? ( (data[41] < (double) 25.5) ? ( (data[43] < (double) 99.77679443359375) ? -0.0956523f : -0.095652245f): ( (data[37] < (double) 157.5) ? -0.09565237f : -0.09565231f)): ( (data[41] < (double) 21.5) ? -0.09565282f : ( (data[1] < (double) 234.5) ? -0.095652245f : -0.0956522f))): ( (data[37] < (double) 937.5) ? -0.09565244f : -0.09565276f)): 0.09565261f );
    return pred;
  }

}
