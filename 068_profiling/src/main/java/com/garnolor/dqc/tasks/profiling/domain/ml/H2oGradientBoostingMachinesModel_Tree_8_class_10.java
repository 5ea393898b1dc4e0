/*
 * Scores one feature row with a fixed decision tree and returns the float leaf it reaches, widened
 * to double. Numeric tests compare columns against thresholds, and GenModel.bitSetContains checks
 * integer category codes against the byte-array bit sets declared below. No state changes between
 * calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_10 {
  /**
   * data must hold at least 48 entries because data[47] is the highest index read. NaN compares
   * false under < and unequal under !=, so a NaN in data[8] takes the left subtree and a NaN in
   * data[26] goes to the data[1] branch.
   */
  static final double score0(double[] data) {
    // If data[8] is exactly 10.0, only data[2] matters: 300 gives 0.16577478 and 400 gives
    // -0.09805712. Otherwise a data[26] of 0.2 skips the set tests, and then a data[1] of 400
    // gives 0.10800415.
    double pred = (     data[ 8] != 10.0 ? (     data[26] < 0.1845703423023224 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.098986745f : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.097588256f : -0.09709715f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09663136f : -0.09641839f))) :      data[ 1] < 443.5 ? 0.10800415f :      data[ 2] < 972.5 ? (     data[ 3] < 76.5 ? -0.09713934f : -0.097226344f) : -0.09661896f ) : (     data[ 2] < 348.5 ? 0.16577478f : -0.09805712f));
    return pred;
  }

  /**
   * score0 is the only reader of these arrays. GRPSPLIT0 and GRPSPLIT2 test data[47] at offset 0,
   * GRPSPLIT1 tests data[31] at offset 1, and GRPSPLIT3 tests data[31] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {63, -1, -25, -1, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, 127, -65, 126, -2, 31};
  public static final byte[] GRPSPLIT3 = new byte[] {53, -24, 32, -46, 15, -124, 15, 74, -114, 27, 2};
}
