/*
 * Scores a row through a fixed tree made only of threshold and inequality tests on data, with no
 * bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_74_class_22 {
  static final double score0(double[] data) {
    // Any data[14] at or above 0.5205078721046448 returns 0.09566068 at once. Example:
    // data[14]=0.1 and data[24]=0.9 skip every deeper test and return 0.08944882.
    double pred =      (data[14] < 0.5205078721046448 ? 
         (data[24] < 0.5009766221046448 ? 
             (data[10] != 2 ? 
                 (data[71] < 0.5 ? 
                     (data[9] < 13.5 ? 
                         -0.09565267F :
                         -0.09565235F) :
                     (data[41] < 17.5 ? 
                         -0.09565332F :
                         -0.095652305F)) :
                 (data[37] < 915.5 ? 
                     -0.095652945F :
                     -0.0956536F)) :
             0.08944882F) :
         0.09566068F);
    return pred;
  }
}
