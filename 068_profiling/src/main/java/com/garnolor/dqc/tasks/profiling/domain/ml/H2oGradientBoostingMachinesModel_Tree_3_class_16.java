/*
 * Scores a feature row with one fixed tree: thresholds on data[43], data[16] and data[6] come
 * first, and only rows below both the data[43] and data[16] cuts reach the membership tests on the
 * truncated data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_16 {
  static final double score0(double[] data) {
    // Example: data[43]=95 with data[6]=3 returns 0.2179176, and data[43]=50 with data[16]=0.5
    // returns 0.23404495; NaN in data[43] fails the < test and takes the data[6] branch.
    double pred = (double) ((data[43] < 89.84375)
        ? ((data[16] < 0.0996093899011612)
            ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[48]) ) ) ) ? -0.09930234F : -0.098972045F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[47]) ) ) ) ? -0.098565824F : -0.09825136F)) : 0.048324604F)
            : 0.23404495F)
        : ((data[6] < 5.0) ? 0.2179176F : -0.09890397F));
    return pred;
    }

      /**
       * Tested with offset 6 against (int) data[47], unlike the offset 0 used by the other three
       * tables.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    35, 33, 98, -56, 32
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -9, -20, -1, -69, 118, 10
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    -2, -1, -3, -49
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -1, -5, -65, 124, -65, 31
  };
}
