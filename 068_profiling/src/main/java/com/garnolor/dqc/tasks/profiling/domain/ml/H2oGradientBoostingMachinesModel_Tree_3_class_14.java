/*
 * Picks one leaf of a fixed tree from a feature row, testing the indicator-like slots data[76],
 * data[71] and data[75] against 0.5 before any bit-set tests on (int) data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_14 {
  static final double score0(double[] data) {
    // Example: data[76]=0, data[71]=1, data[75]=0 and data[6]=6.0 return 0.2771073; any data[76]
    // of 0.5 or more, or NaN, returns 0.20797369 directly.
    double pred = (double) ((data[76] < 0.5)
        ? ((data[71] < 0.5)
            ? ((data[41] < 25.0) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]) ) ) ) ? -0.098343566F : -0.09791396F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? -0.0978768F : -0.09760609F)) : ((data[39] < 97.5) ? 0.13573453F : -0.09799389F))
            : ((data[75] < 0.5) ? ((data[6] != 6.0) ? 0.009031934F : 0.2771073F) : -0.09934292F))
        : 0.20797369F);
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    -97, -76, 66, 63, -1, 15
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    -55, -105, -5, -59, -53, 28
  };
}
