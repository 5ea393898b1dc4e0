/*
 * Maps a feature row of at least 72 entries to one of eight float leaves through threshold and
 * equality tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_22 {
  static final double score0(double[] data) {
    // data[14] at or above about 0.5205 returns 0.09565506 without reading any other entry.
    double pred = ( (data[14] < (double) 0.5205078721046448) ? ( (data[9] < (double) 97.5) ? ( (data[10] != (double) 2.0) ? ( (data[71] < (double) 0.5) ? ( (data[41] < (double) 17.5) ? -0.09565229f : -0.09565236f): ( (data[41] < (double) 17.5) ? -0.09565282f : -0.09565223f)): ( (data[37] < (double) 915.5) ? -0.09565245f : -0.09565275f)): 0.09249322f): 0.09565506f );
    return pred;
  }

}
