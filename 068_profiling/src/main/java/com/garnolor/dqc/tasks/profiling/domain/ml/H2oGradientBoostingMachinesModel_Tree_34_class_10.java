/*
 * Scores one decision tree over the feature array, with two bitset tables for categorical splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_10 {
  static final double score0(double[] data) {
    // When data[8] equals 10, only data[1] matters: 300 gives 0.086584836, and 361 or more gives
    // -0.09601045. Otherwise, data[26] below 0.18457034 leads to the bitset tests on data[47] and
    // data[31].
    double pred = (data[8]!=10.0f ? (data[26]<0.18457034f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.095896f : (data[6]!=13.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09572403f : -0.09565995f) : -0.09577417f)) : (data[1]<443.5f ? 0.05588981f : (data[3]<38.5f ? (data[6]<53.5f ? -0.095667385f : -0.09565918f) : -0.095690824f))) : (data[1]<361.0f ? 0.086584836f : -0.09601045f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {127, 127, -18, -1, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -25, -25, -10, -2, -1, -2, -1, -1, -1, 3};
}
