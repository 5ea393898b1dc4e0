/*
 * Maps one row of numeric features to a constant leaf value through a fixed decision tree, testing
 * thresholds on data entries and membership of truncated codes in the two byte-array sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_10_class_4 {
  static final double score0(double[] data) {
    // Example: data[58] = 1.0 fails the first test, so 0.12588991 is returned without reading any
    // other entry.
    double pred = (data[58] < 0.5 ? (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[5] < 4.556636333465576 ? (data[1] < 223.5 ? (data[27] < 0.4453125596046448 ? -1.5861299E-002F : -0.10350400F) : 0.111557245F) : (! hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 5, (int) data[49]) ? (data[22] < 7.416931330226362E-004 ? -0.09695360F : -0.09989147F) : 8.512480E-002F)) : 0.16139036F) : 0.12588991F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -125, 12, 40, 4, 0, -56, 0, 68, -8, 66};
  public static final byte[] GRPSPLIT1 = { 13, 108, -10, 52};
}
