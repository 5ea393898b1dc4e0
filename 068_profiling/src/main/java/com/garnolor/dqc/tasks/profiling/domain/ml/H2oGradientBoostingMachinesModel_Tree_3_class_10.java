/*
 * Scores one feature row with a single fixed tree: the root splits on data[26], its left side is
 * mostly bit-set membership tests on the int-truncated data[47] and data[31], and its right side
 * compares data[1] and data[2] with thresholds. Each leaf is a float constant returned as double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_10 {
  static final double score0(double[] data) {
    // A NaN in data[26] fails the < test and takes the right subtree; there data[1]=200 gives
    // 0.20383932, and data[1]=300 with data[2]=900 gives -0.09838915. Each bitSetContains call is
    // negated, so values outside a set take the first branch.
    double pred = (double) ((data[26] < 0.1840820610523224)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[47]) ) ) ) ? -0.098740764F : -0.09833642F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]) ) ) ) ? -0.09793861F : -0.09777965F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 2, (int) (data[47]) ) ) ) ? -0.097814545F : -0.09790697F) : -0.09763026F)) : ((data[50] < 0.5) ? 0.10151059F : -0.09793339F))
        : ((data[1] < 277.5) ? 0.20383932F : ((data[2] < 972.5) ? ((data[2] < 849.5) ? -0.09868541F : -0.09838915F) : -0.09788344F)));
    return pred;
    }

      /**
       * Each table is tested by bitSetContains with the offset passed at its call (0 here, 1 for
       * GRPSPLIT1 and GRPSPLIT2, 2 for GRPSPLIT6), so changing a table's offset changes which
       * value each bit matches.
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
    -55, -105, -5, -59, -5, 29
  };

      public static final byte [] GRPSPLIT6 = new byte[] {
    -7, 119, -65, 120, -65, 3
  };
}
