/*
 * Returns one decision tree's leaf value from threshold and equality tests only. data[6] = 29.0
 * gives 0.09565235 directly, while a NaN there counts as not equal and descends further.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_9 {
  static final double score0(double[] data) {
    double pred = ( data[6] != 29.0 ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[41] < 25.5 ? ( data[43] < 99.77679443359375 ? -0.09565223f : -0.09565221f) : ( data[1] < 443.5 ? -0.09565228f : -0.09565223f)) : ( data[41] < 21.5 ? -0.09565254f : ( data[1] < 234.5 ? -0.095652215f : -0.095652185f))) : ( data[37] < 937.5 ? -0.09565231f : -0.0956525f)) : 0.09565235f);
    return pred;
  }
}
