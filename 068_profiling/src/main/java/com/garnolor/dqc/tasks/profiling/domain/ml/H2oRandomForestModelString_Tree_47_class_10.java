/*
 * Scores a row with a decision tree built only from comparisons; any data[0] of 601.5 or more, or
 * NaN, returns 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_47_class_10 {
  static final double score0(double[] data) {
    // Example: data[0]=300, data[9]=40, data[29]=0, data[5]=10 and data[7]=2 reach 1.0.
    double pred = (data[0] < 601.5 ? (data[9] < 36.5 ? (data[41] < 1.5 ? (data[30] < 0.9609376192092896 ? 0.0F : (data[28] < 0.5312500596046448 ? 0.0F : (data[37] < 313.5 ? 1.0F : 0.0F))) : 0.0F) : (data[29] < 0.003906250465661287 ? (data[0] < 394.5 ? (data[5] < 357.17608642578125 ? (data[7] < 3.089315891265869 ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F);
    return pred;
  }
}
