/*
 * Returns the leaf value of one fixed decision tree for a row of numeric features, using threshold
 * tests plus two bit-set lookups on the integer code in data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_17 {
  static final double score0(double[] data) {
    // Example: data[77] = 1.0 fails the root test and yields 0.106687136 without reading any other
    // entry.
    double pred =
      data[77] < 0.5
        ? data[42] < 99.91606140136719
          ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])
            ? data[22] < 0.005562698468565941
              ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? -0.09629195F
                : -0.035335567F
              : -0.09959293F
            : 0.08308835F
          : 0.033911165F
        : 0.106687136F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{27, 36, 66, 33, 5, 4};
  public static final byte[] GRPSPLIT1 =
    new byte[]{63, 107, -75, 126, -2, 27};
}
