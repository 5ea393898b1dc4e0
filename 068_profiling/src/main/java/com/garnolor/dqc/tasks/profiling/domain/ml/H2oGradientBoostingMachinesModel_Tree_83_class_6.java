/*
 * Maps a feature row of at least 25 entries to one of eight float leaves using thresholds only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_6 {
  static final double score0(double[] data) {
    // Example: data[9] = 42 with data[21] = 0.5 falls between 39.5 and 47.5 and returns
    // -0.09565892.
    double pred = ( (data[9] < (double) 47.5) ? ( (data[21] < (double) 0.8857423067092896) ? ( (data[9] < (double) 39.5) ? ( (data[10] != (double) 2.0) ? ( (data[1] < (double) 4992.5) ? -0.09565248f : -0.09565247f): ( (data[2] < (double) 937.5) ? -0.09565244f : -0.09565274f)): -0.09565892f): 0.095661595f): ( (data[24] < (double) 0.004882812965661287) ? -0.087902576f : -0.095652185f) );
    return pred;
  }

}
