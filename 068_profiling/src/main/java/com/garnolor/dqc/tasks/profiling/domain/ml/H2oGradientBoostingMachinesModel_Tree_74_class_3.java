/*
 * Computes one score for a row by walking a fixed tree of threshold tests plus one inequality test
 * on data[10], then returns the leaf constant it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_74_class_3 {
  static final double score0(double[] data) {
    // Rows with data[95] of 0.5 or more, or NaN there, return 0.09568818 without reading any other
    // index.
    double pred =      (data[95] < 0.5 ? 
         (data[21] < 0.1796875149011612 ? 
             (data[7] < 3.444169759750366 ? 
                 (data[9] < 44.5 ? 
                     (data[10] != 2 ? 
                         -0.063213184F :
                         -0.09565343F) :
                     0.071125485F) :
                 -0.09569257F) :
             (data[37] < 957 ? 
                 0.057278287F :
                 -0.09566273F)) :
         0.09568818F);
    return pred;
  }
}
