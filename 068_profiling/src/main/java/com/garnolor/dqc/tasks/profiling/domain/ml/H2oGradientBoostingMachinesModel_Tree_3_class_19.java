/*
 * Returns the leaf value of one fixed tree for a feature row. A data[88] of 0.5 or more, or NaN,
 * ends the walk at 0.19627407; otherwise the row goes through nested membership tests of the
 * truncated data[47], data[31], data[32] and data[48], with one data[5] threshold. Eight byte
 * tables back those tests, each paired at its call with an offset of 0, 1 or 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_19 {
  static final double score0(double[] data) {
    // Example: data[88]=1 returns 0.19627407 without reading any bit set; data[88]=0 starts with
    // the GRPSPLIT0 test on (int) data[47] using offset 1.
    double pred = (double) ((data[88] < 0.5)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[48]) ) ) ) ? -0.09876419F : -0.098671615F) : ((data[5] < 44.528106689453125) ? -0.09830168F : -0.09777991F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) (data[32]) ) ) ) ? -0.097952954F : -0.09788992F) : -0.09777966F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 2, (int) (data[47]) ) ) ) ? -0.097816385F : -0.09790366F) : -0.09763026F)) : 0.19627407F);
    return pred;
    }

      /**
       * GRPSPLIT0 and GRPSPLIT1 have the same bytes as those in the class_13 tree, but GRPSPLIT2
       * differs in one byte, so the data[47] splits below them do not line up exactly.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    -97, -76, 66, 63, -1, 15
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    63, -1, -105, 126
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -2, -33, -11, 7
  };

      public static final byte [] GRPSPLIT4 = new byte[] {
    -67, -19, 37, -46, 31, -92, -97, 106, -49, 27, 2
  };

      public static final byte [] GRPSPLIT5 = new byte[] {
    -3, -65, 31, -1, 31, -65, -1, -1, -49, 61
  };

      public static final byte [] GRPSPLIT6 = new byte[] {
    -55, -105, -5, -59, -61, 31
  };

      public static final byte [] GRPSPLIT7 = new byte[] {
    -7, 119, -65, 120, -7, 3
  };
}
