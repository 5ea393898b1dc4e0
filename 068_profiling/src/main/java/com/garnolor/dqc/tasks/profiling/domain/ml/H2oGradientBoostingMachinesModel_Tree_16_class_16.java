/*
 * Computes a leaf score for one feature row from a fixed decision tree of threshold comparisons
 * and bit-set membership tests on columns 31, 32, 47 and 49. The first split on data[5] divides
 * the tree into two halves, and score0 reads only its argument and the five static arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_16 {

  /**
   * Example: data[5] = 5.0 with column 47 in GRPSPLIT2 skips every later test and returns
   * 0.11437862; a NaN in data[5] fails the < test and also takes this right-hand side.
   */
  static final double score0(double[] data) {
    double pred =
        ((data[5] < 4.556636333465576)
            ? ((data[27] < 0.4423828721046448)
                ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                    ? -0.09607379f
                    : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                        ? -0.09588329f
                        : -0.09584812f))
                : 0.11222697f)
            : (!GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47])
                ? ((data[42] < 98.90416717529297)
                    ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                        ? -0.1118107f
                        : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
                            ? -0.09649067f
                            : -0.096263334f))
                    : -0.1007066f)
                : 0.11437862f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
      {-1, -17, -1, -1, -41, -1, -1, -65, -9, -1, 3};
  public static final byte[] GRPSPLIT1 = {-3, -4, -1, -2, -1, -1, -1, -2, 13};
  /**
   * GRPSPLIT2 is read with offset 6, so 6 is subtracted from the column 47 value before the bit
   * lookup.
   */
  public static final byte[] GRPSPLIT2 = {7, 32, 18, -24, 96};
  public static final byte[] GRPSPLIT3 = {-1, -1, -7, -1, -1, 7};
  public static final byte[] GRPSPLIT4 = {-19, -17, 125, -1, 15};
}
