/*
 * Walks one fixed tree of plain threshold and equality tests over a feature row and returns its
 * leaf value; no bit sets are needed.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_60_class_22 {
  static final double score0(double[] data) {
    // If data[14] is 0.5205 or more, or NaN, the result is 0.0956859 and no other column is read.
    double pred = (data[14]<0.5205078721046448) ? ((data[5]<59.68450164794922) ? ((data[10]!=2.0) ? ((data[9]!=10.0) ? ((data[71]<0.5) ? -0.09565432F : -0.09565653F) : ((data[75]<0.5) ? -0.095654905F : -0.09565242F)) : ((data[2]<892.5) ? -0.09565513F : -0.09565814F)) : 0.09462532F) : 0.0956859F;
    return pred;
  }
}
