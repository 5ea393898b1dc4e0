/*
 * Returns the leaf of a numeric-only decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_3 {
  static final double score0(double[] data) {
    // data[95]=1 gives 0.096862696. Example: data[95]=0, data[21]=0.5 and data[2]=500 give
    // 0.06513385.
    double pred = (data[95]<0.5f ? (data[21]<0.17968751f ? (data[7]<3.4441698f ? (data[7]<2.3544130325317383f ? (data[14]<0.51562506f ? -0.09571888f : -0.0958003f) : (data[50]<0.5f ? 0.095812105f : -0.09575028f)) : -0.09660738f) : (data[2]<948.5f ? 0.06513385f : -0.09619907f)) : 0.096862696f);
    return pred;
  }
}
