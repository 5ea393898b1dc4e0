/*
 * Evaluates a fixed decision tree on the feature array and returns 0 or 1, mixing numeric
 * thresholds with five bit-set tests. GRPSPLIT0 and GRPSPLIT4 both use data[32], at different
 * depths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_4 {
  static final double score0(double[] data) {
    // To reach the deepest leaves, data[9] must be at least 2.5, data[22] below 0.00328, data[34]
    // outside GRPSPLIT2, data[7] at least 1.0437, data[5] below 15.23 and data[58] below 0.5. In
    // addition, data[47] must be in GRPSPLIT3 and data[32] in GRPSPLIT4. From there, data[41] = 2,
    // data[8] = 10 and data[6] = 8 return 1 for data[37] = 40 and 0 for data[37] = 60.
    double pred = (data[9] < 2.5F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F
            : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.0F : 1.0F))
        : (data[22] < 0.003275811206549406F
            ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])
                ? (data[7] < 1.0436878204345703F ? 0.0F
                    : (data[5] < 15.226545333862305F
                        ? (data[58] < 0.5F
                            ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 0.0F
                                : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[32]) ? 0.0F
                                    : (data[41] < 29.5F
                                        ? (data[8] < 13.5F
                                            ? (data[6] < 7.0F ? 1.0F
                                                : (data[37] < 500.5F ? (data[41] < 3.0F ? (data[37] < 51.0F ? 1.0F : 0.0F) : 0.0F) : 0.0F))
                                            : 1.0F)
                                        : 0.0F)))
                            : 1.0F)
                        : 0.0F))
                : 1.0F)
            : (data[6] < 9.5F ? (data[7] < 1.4194154739379883F ? 0.0F : 1.0F) : 0.0F)));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
  public static final byte[] GRPSPLIT2 = new byte[] { 0, 0, 0, 2 };
  public static final byte[] GRPSPLIT3 = new byte[] { 0, 0, 0, 1 };
  public static final byte[] GRPSPLIT4 = new byte[] { 1, 0, 0, 0 };
}
