/*
 * Scores one fixed decision tree with threshold and equality tests only. A data[88] of at least
 * 0.5, or NaN, returns 0.095652774. Smaller values are split on data[10], data[71], data[41],
 * data[43], data[39], data[37] and data[75].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_80_class_19 {
  static final double score0(double[] data) {
    double pred = (data[88] < 0.5D 
      ? (data[10] != 2.0D 
        ? (data[71] < 0.5D 
          ? (data[41] < 25.5D 
            ? (data[43] < 99.77679443359375D 
              ? -0.09565233F 
              : -0.09565228F) 
            : (data[39] < 97.5D 
              ? -0.09565244F 
              : -0.09565237F)) 
          : (data[41] < 21.5D 
            ? -0.09565296F 
            : (data[75] < 0.5D 
              ? -0.09565226F 
              : -0.095652185F))) 
        : (data[37] < 937.5D 
          ? -0.09565256F 
          : -0.09565299F)) 
       : 0.095652774F);
    return pred;
  }
}
