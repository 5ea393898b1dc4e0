/*
 * Returns one leaf value for a row of doubles from a fixed tree that mixes threshold tests with
 * two category-set lookups; it reads fields 2, 3, 8, 10, 16, 42, 47 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_18 {
  public static final byte[] GRPSPLIT0 = new byte[] {0, 20, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-8, -116, -56, -114};

  static final double score0(double[] data) {
    // The root test is negated, so a field 47 code inside GRPSPLIT0 ends at 0.04497082 at once;
    // the value is truncated to int first, so 5.9 becomes 5 and a NaN becomes 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
        ?
            (data[16] < 0.01367187686264515d)
            ?
                (data[42] < 99.90406799316406d)
                ?
                    (data[10] != 2.0d)
                    ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))
                        ? -0.095652565f
                        : 0.09215586f
                    :
                        (data[2] < 892.5d)
                        ? -0.0956523f
                        : -0.09565245f
                : -0.09565263f
            :
                (data[8] < 5.5d)
                ? 0.09241574f
                :
                    (data[3] < 61.5d)
                    ? -0.09565281f
                    : -0.09565219f
        : 0.04497082f;
    return pred;
  }
}
