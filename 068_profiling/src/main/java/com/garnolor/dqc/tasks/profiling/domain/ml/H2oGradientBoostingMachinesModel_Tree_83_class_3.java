/*
 * Maps a feature row of at least 96 entries to one of seven float leaves with thresholds alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_3 {
  static final double score0(double[] data) {
    // The inner data[10] < 2.0 test runs only when data[10] != 2.0, so values below 2 reach
    // -0.050019663 while values above 2, and NaN, reach 0.082769774.
    double pred = ( (data[10] != (double) 2.0) ? ( (data[95] < (double) 0.5) ? ( (data[8] < (double) 37.5) ? ( (data[7] < (double) 3.4232959747314453) ? ( (data[10] < (double) 2.0) ? -0.050019663f : 0.082769774f): -0.095667265f): 0.07682827f): 0.09566398f): ( (data[2] < (double) 892.5) ? 0.08924635f : -0.09565273f) );
    return pred;
  }

}
