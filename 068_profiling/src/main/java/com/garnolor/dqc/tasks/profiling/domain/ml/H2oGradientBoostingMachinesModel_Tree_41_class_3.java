/*
 * Returns one decision tree's leaf value from plain threshold tests on the feature array, without
 * set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_41_class_3 {
  static final double score0(double[] data) {
    // data[95] is read first, so the array needs at least 96 entries; values of data[7] from
    // 2.3544130325317383 up to 3.444169759750366 reach the data[50] split.
    double pred = (data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 3.444169759750366 ? (data[7] < 2.3544130325317383 ? (data[14] < 0.5156250596046448 ? -0.095681325F : -0.09570962F) : (data[50] < 0.5 ? 0.093810424F : -0.09569373F)) : -0.09630183F) : (data[37] < 957.0 ? 0.06290302F : -0.095851146F)) : 0.09630634F);
    return pred;
  }

}
