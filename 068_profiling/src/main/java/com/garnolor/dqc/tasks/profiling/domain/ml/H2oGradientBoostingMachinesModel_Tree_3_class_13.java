/*
 * Returns the leaf value of one fixed tree for a feature row. Rows whose data[8] is not 17.0 (NaN
 * included) go through nested membership tests of the truncated data[47], data[31] and data[32]
 * against seven byte tables, with thresholds on data[39], data[5] and data[77] at the bottom. Rows
 * with data[8] equal to 17.0 only have data[30] checked.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_13 {
  static final double score0(double[] data) {
    // Example: data[8]=17.0 with data[30]=0.5 returns 0.22446932, and with data[30]=0.7 it returns
    // 0.06005475.
    double pred = (double) ((data[8] != 17.0)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? ((data[39] < 14.5) ? -0.09889792F : -0.09855157F) : ((data[5] < 44.528106689453125) ? -0.09830475F : -0.09777147F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) (data[32]) ) ) ) ? -0.09795295F : -0.09788992F) : -0.09777966F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 2, (int) (data[47]) ) ) ) ? -0.09781593F : ((data[77] < 0.5) ? -0.09788234F : -0.09792827F)) : -0.09763387F)) : ((data[30] < 0.6367188096046448) ? 0.22446932F : 0.06005475F));
    return pred;
    }

      /**
       * GRPSPLIT0 to GRPSPLIT5 match the bytes of the same-named tables in the class_12 tree,
       * while GRPSPLIT6 differs, so the two trees split data[47] alike at most nodes.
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
    -7, 119, -65, 120, -69, 3
  };
}
