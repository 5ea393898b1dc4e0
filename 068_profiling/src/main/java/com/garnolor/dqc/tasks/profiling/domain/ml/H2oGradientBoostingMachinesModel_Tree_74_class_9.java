/*
 * Scores a row through a fixed tree built only from equality and threshold tests, with no bit-set
 * tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_74_class_9 {
  static final double score0(double[] data) {
    // Only data[6] equal to exactly 29 reaches 0.09565299. Because != is true for NaN, a NaN there
    // goes into the left subtree.
    double pred =      (data[6] != 29 ? 
         (data[10] != 2 ? 
             (data[71] < 0.5 ? 
                 (data[42] < 99.90406799316406 ? 
                     (data[39] < 33.5 ? 
                         -0.09565251F :
                         -0.095652625F) :
                     -0.09565242F) :
                 (data[41] < 21.5 ? 
                     -0.09565332F :
                     (data[75] < 0.5 ? 
                         -0.09565232F :
                         -0.09565221F))) :
             (data[37] < 937.5 ? 
                 -0.09565291F :
                 -0.09565363F)) :
         0.09565299F);
    return pred;
  }
}
