/*
 * Maps a row to one leaf of a fixed comparison tree; data needs at least 72 entries because
 * data[71] may be read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_73_class_22 {
  static final double score0(double[] data) {
    double pred = (data[14] < 0.5205078721046448) ? ((data[5] < 59.68450164794922) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[9] < 13.5) ? -0.095652744f : -0.09565238f) : ((data[41] < 17.5) ? -0.095653534f : -0.09565232f)) : ((data[37] < 915.5) ? -0.09565305f : -0.09565379f)) : 0.09328265f) : 0.095661394f;
    return pred;
  }
}
