/*
 * Maps a feature row of at least 72 entries to one of ten float leaves by threshold and equality
 * tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_9 {
  static final double score0(double[] data) {
    // Below data[6] != 29.0 the tests and leaves match the data[88] < 0.5 branch of
    // H2oGradientBoostingMachinesModel_Tree_83_class_19; data[6] == 29.0 returns 0.0956525
    // instead.
    double pred = ( (data[6] != (double) 29.0) ? ( (data[10] != (double) 2.0) ? ( (data[71] < (double) 0.5) ? ( (data[41] < (double) 25.5) ? ( (data[43] < (double) 99.77679443359375) ? -0.0956523f : -0.095652245f): ( (data[37] < (double) 157.5) ? -0.09565237f : -0.09565231f)): ( (data[41] < (double) 21.5) ? -0.09565282f : ( (data[1] < (double) 234.5) ? -0.095652245f : -0.0956522f))): ( (data[37] < (double) 937.5) ? -0.09565244f : -0.09565276f)): 0.0956525f );
    return pred;
  }

}
