/*
 * Scores a feature row with one fixed tree whose root splits data[41] at 34.5. The low side checks
 * data[71] and then either set tests on (int) data[47] and data[31] or a data[9] threshold; the
 * high side checks data[39], data[36] and data[41] again.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_21 {
  static final double score0(double[] data) {
    // Because the right side has already passed data[41] >= 34.5, the second data[41] test cuts it
    // into [34.5, 249.5) and above. Example: data[41]=100 with data[39]=60 returns -0.10184876,
    // while 300 returns 0.17223476; a NaN in data[41] fails both < tests and also gets 0.17223476.
    double pred = (double) ((data[41] < 34.5)
        ? ((data[71] < 0.5)
            ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[31]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? -0.09881147F : -0.09828251F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[31]) ) ) ) ? -0.09793928F : -0.09778662F)) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 2, (int) (data[47]) ) ) ) ? -0.0978134F : -0.09790633F) : -0.097606085F))
            : ((data[9] < 11.5) ? 0.15903957F : -0.09854671F))
        : ((data[39] < 57.0) ? ((data[36] != 3.0) ? 0.17109646F : 0.2189063F) : ((data[41] < 249.5) ? -0.10184876F : 0.17223476F)));
    return pred;
    }

      /**
       * Tested with offset 1 against (int) data[47]; GRPSPLIT1 also uses offset 1, GRPSPLIT5 uses
       * 2 and the rest use 0.
       */
      public static final byte [] GRPSPLIT0 = new byte[] {
    -97, -76, 66, 63, -1, 15
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    63, -1, -73, 126
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -67, -19, 37, -46, -97, -92, -97, 106, -49, 27, 2
  };

      public static final byte [] GRPSPLIT4 = new byte[] {
    -55, -105, -5, -59, -53, 28
  };

      public static final byte [] GRPSPLIT5 = new byte[] {
    -7, 118, -65, 120, -71, 3
  };
}
