/*
 * Picks a decision-tree leaf using only numeric comparisons, with no bitsets. A data[24] value of
 * 0.7441 or more, or NaN, returns 0.096155494.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_38_class_22 {
  static final double score0(double[] data) {
    // data[10]==2 skips the data[6] branch; data[37]=900 then gives -0.0957123.
    double pred = ((data[24] < 0.7441407442092896D?(data[10] != 2.0D?(data[6] != 9.0D?(data[39] < 9.5D?(data[55] < 0.5D? -0.09568242F : -0.095691405F):(data[29] < 0.0859375149011612D? -0.09566714F : -0.09569652F)): -0.095713854F):(data[37] < 886.5D? -0.095677F : -0.0957123F)): 0.096155494F));
    return pred;
  }
}
