/*
 * Scores a row through a fixed tree of equality and threshold tests only, and checks first whether
 * data[6] is exactly 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_75_class_12 {
  static final double score0(double[] data) {
    // Example: data[6]=39 with data[2]=1000 gives 0.095652856, while data[2]=500 gives
    // 0.008670913.
    double pred =      (data[6] != 39 ? 
         (data[10] != 2 ? 
             (data[71] < 0.5 ? 
                 (data[6] < 73.5 ? 
                     (data[43] < 99.77679443359375 ? 
                         -0.095652506F :
                         -0.09565239F) :
                     -0.09565239F) :
                 (data[41] < 21.5 ? 
                     -0.09565327F :
                     (data[75] < 0.5 ? 
                         -0.09565231F :
                         -0.0956522F))) :
             (data[37] < 937.5 ? 
                 -0.09565279F :
                 -0.09565343F)) :
         (data[2] < 920.5 ? 
             0.008670913F :
             0.095652856F));
    return pred;
  }
}
