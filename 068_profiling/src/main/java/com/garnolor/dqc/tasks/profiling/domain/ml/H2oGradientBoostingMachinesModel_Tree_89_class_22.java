/*
 * Returns one decision tree's leaf value using only threshold and equality tests on the row, so it
 * declares no byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_89_class_22 {
  static final double score0(double[] data) {
    double pred = ( data[14] < 0.5205078721046448 ? ( data[9] < 97.5 ? ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[41] < 17.5 ? -0.09565222f : -0.095652275f) : ( data[41] < 17.5 ? -0.09565254f : -0.09565221f)) : ( data[37] < 915.5 ? -0.09565232f : -0.0956525f)) : 0.09204342f) : 0.09565411f);
    return pred;
  }
}
