/*
 * Maps a feature row of at least 72 entries to one of twelve float leaves using thresholds only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_12 {
  static final double score0(double[] data) {
    // Positive leaves need data[10] != 2.0 and data[37] not below 703.5; data[8] = 40 and data[3]
    // = 50 then give 0.09121982.
    double pred = ( (data[10] != (double) 2.0) ? ( (data[37] < (double) 703.5) ? ( (data[26] < (double) 0.7597657442092896) ? ( (data[71] < (double) 0.5) ? ( (data[41] < (double) 17.5) ? -0.09565231f : -0.09565234f): ( (data[41] < (double) 34.5) ? -0.0956527f : -0.095652215f)): -0.09565421f): ( (data[8] < (double) 33.5) ? ( (data[1] < (double) 4990.5) ? ( (data[6] < (double) 28.5) ? -0.09565219f : 0.061391473f): -0.09565224f): ( (data[3] < (double) 38.5) ? 0.034984414f : 0.09121982f))): ( (data[39] < (double) 7.0) ? -0.09565271f : -0.095652394f) );
    return pred;
  }

}
