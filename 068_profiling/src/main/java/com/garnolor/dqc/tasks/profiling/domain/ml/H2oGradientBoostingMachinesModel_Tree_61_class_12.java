/*
 * Applies one fixed tree of threshold tests to a feature row and returns the leaf constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_61_class_12 {
  static final double score0(double[] data) {
    // If data[8] is 35.5 or more, the result is -0.04850893. Below that, data[11] at 33.0 or more
    // gives 0.09565848.
    double pred = (data[8]<35.5) ? ((data[11]<33.0) ? ((data[10]!=2.0) ? ((data[71]<0.5) ? ((data[43]<99.77679443359375) ? -0.09565467F : -0.09565399F) : ((data[41]<17.5) ? -0.09565694F : -0.095652804F)) : ((data[37]<925.5) ? -0.09565533F : -0.095657945F)) : 0.09565848F) : -0.04850893F;
    return pred;
  }
}
