/*
 * Returns one tree's leaf value for a feature row. The root tests membership of (int) data[47] in
 * GRPSPLIT0: members go straight to a data[50] threshold, and the rest descend through further
 * bit-set tests on data[47], data[31] and data[32] with a few thresholds on data[39], data[5] and
 * data[2]. The (int) cast truncates toward zero and turns NaN into 0, so fractional or missing
 * codes still land on some bit.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_11 {
  static final double score0(double[] data) {
    // Example: when (int) data[47] is in GRPSPLIT0, data[50]=0 returns 0.18843347 and data[50]=1
    // or NaN returns 0.19636025, because NaN fails the < test.
    double pred = (double) ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[47]) ) ) ) ? ((data[39] < 14.5) ? -0.09889792F : -0.09855157F) : ((data[5] < 44.528106689453125) ? -0.09832109F : -0.09777147F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) (data[32]) ) ) ) ? -0.097952954F : -0.097889915F) : -0.09777967F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) (data[47]) ) ) ) ? ((data[5] < 16.657514572143555) ? ((data[2] < 943.5) ? -0.09793225F : -0.0979198F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) (data[47]) ) ) ) ? -0.097796306F : -0.09786183F)) : -0.097630255F)) : ((data[50] < 0.5) ? 0.18843347F : 0.19636025F));
    return pred;
    }

      /**
       * GRPSPLIT0 to GRPSPLIT4 hold the same bytes as the tables of the same names in the class_10
       * tree, but each class owns its own arrays, so editing one leaves the other tree unchanged.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    0, 0, 16, 0
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -97, -76, 74, 63, -1, 15
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    63, -1, -73, 126
  };

      public static final byte [] GRPSPLIT4 = new byte[] {
    -67, -19, 33, -46, -97, -123, -97, 90, -49, 27, 2
  };

      public static final byte [] GRPSPLIT5 = new byte[] {
    -3, -65, 31, -1, 31, -65, -1, -1, -49, 61
  };

      public static final byte [] GRPSPLIT6 = new byte[] {
    -55, -105, -5, -59, -61, 29
  };

      public static final byte [] GRPSPLIT7 = new byte[] {
    -1, -33, -1, -10, -27, 1
  };
}
