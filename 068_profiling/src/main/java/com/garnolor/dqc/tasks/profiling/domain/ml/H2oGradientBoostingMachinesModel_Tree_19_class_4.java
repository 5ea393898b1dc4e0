/*
 * Scores a row with one small tree that mixes numeric thresholds with set tests on data[31] and
 * data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_4 {
  static final double score0(double[] data) {
    // When data[58] is at or above 0.5, or is NaN, the tree returns 0.10452352 without reading any
    // other column.
    double pred = (data[58] < 0.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[49]) ? (data[22] < 0.0006180775817483664 ? (data[41] < 17.5 ? -0.085547775f : 0.0050516515f) : -0.09752256f) : 0.096620455f) : 0.13710372f) : 0.10452352f);
    return pred;
  }
  /**
   * These sets are tested with offsets 4 and 6, the second argument to bitSetContains.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-61,12,40,4,0,-56,32,68,-8,65};
  public static final byte[] GRPSPLIT1 = new byte[] {3,32,19,50};
}
