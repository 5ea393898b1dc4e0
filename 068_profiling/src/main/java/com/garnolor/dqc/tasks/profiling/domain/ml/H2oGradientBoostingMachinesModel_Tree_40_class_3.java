/*
 * Computes one tree's leaf from data[9] first, then data[25], data[21] and set tests on data[47]
 * and data[48], or from data[7] and data[27] when data[9] is 44.5 or more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_3 {
  static final double score0(double[] data) {
    // data[9] from 37.0 up to 44.5 with data[25] at or above 0.4580078721046448 reaches
    // 0.08848695.
    double pred = data[9] < 44.5 ? (data[25] < 0.4580078721046448 ? (data[21] < 0.8847657442092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09570598F : -0.09569237F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.09568751F : -0.054350533F)) : -0.09649463F) : (data[9] < 37.0 ? (data[8] < 15.5 ? -0.09569609F : -0.09566172F) : 0.08848695F)) : (data[7] < 1.5968422889709473 ? (data[27] < 0.9006719589233398 ? -0.006726551F : -0.09585723F) : 0.064055994F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {111, -9, -9, -4, -25, 31};
  public static final byte[] GRPSPLIT1 = {-66, -1, -1, 127};
  public static final byte[] GRPSPLIT2 = {-64, 75, 125, 127};
}
