/*
 * Scores a row with one tree whose early exits give the positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_1_class_1 {
  static final double score0(double[] data) {
    // data[6] exactly 10.0 returns 0.3829881. data[42] at or above 99.916… returns 0.22771415.
    // data[47] inside GRPSPLIT0 returns 0.039154228. Deeper, data[30] below 0.992… leads to a
    // GRPSPLIT1 test, and otherwise GRPSPLIT2 can yield 0.029476725.
    double pred = (data[6] != 10.0 ? (data[42] < 99.91606140136719 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[30] < 0.9921876192092896 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? -0.09900945f : -0.09870937f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.098881625f : 0.029476725f)) : 0.039154228f) : 0.22771415f) : 0.3829881f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-9,95,107,-1,127,-1,-1,127,-1,1};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
