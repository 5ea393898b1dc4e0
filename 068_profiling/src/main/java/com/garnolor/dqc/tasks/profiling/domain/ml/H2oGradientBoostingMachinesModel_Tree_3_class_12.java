/*
 * Computes one tree's contribution for a feature row. The root checks data[6] against 39.0; any
 * other value, NaN included since != is then true, enters a subtree of membership tests on the
 * int-cast values of data[47], data[31] and data[32], with thresholds on data[39], data[5] and
 * data[4] near the leaves. Seven byte tables supply the sets, each passed with its own offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_12 {
  static final double score0(double[] data) {
    // Example: data[6]=39.0 skips every bit-set test and returns 0.18480653 when data[37] is below
    // 917.5, or 0.19626187 for 1000 or NaN.
    double pred = (double) ((data[6] != 39.0)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? ((data[39] < 14.5) ? -0.09889792F : -0.09855157F) : ((data[5] < 44.528106689453125) ? -0.0983058F : -0.097771056F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) (data[32]) ) ) ) ? -0.09795294F : -0.09788992F) : -0.09777966F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) (data[47]) ) ) ) ? ((data[5] < 16.657514572143555) ? ((data[4] < 958.0) ? -0.0979322F : -0.09791973F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) (data[47]) ) ) ) ? -0.09779617F : -0.09786169F)) : -0.09764109F)) : ((data[37] < 917.5) ? 0.18480653F : 0.19626187F));
    return pred;
    }

      /**
       * Read with offset 1 against (int) data[47]; GRPSPLIT1 and GRPSPLIT4 also use offset 1, the
       * other tables offset 0.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    -97, -76, 66, 63, -1, 15
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    63, -1, -73, 126
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -67, -19, 37, -46, 31, -92, -97, 106, -49, 27, 2
  };

      public static final byte [] GRPSPLIT4 = new byte[] {
    -3, -65, 31, -1, 31, -65, -1, -1, -49, 61
  };

      public static final byte [] GRPSPLIT5 = new byte[] {
    -55, -105, -5, -59, -61, 29
  };

      public static final byte [] GRPSPLIT6 = new byte[] {
    -1, -33, -1, -10, -27, 1
  };
}
