/*
 * Walks one fixed decision tree over the feature array and returns the float leaf it reaches,
 * widened to double; the two byte tables act as bit sets tested against (int) data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_1 {
  static final double score0(double[] data) {
    // Example: data[6]=10.0 returns 0.18648584 without reading any other slot, while data[6]=3
    // with data[43]=100 returns 0.13115063.
    double pred = (double) ((data[6] != 10.0)
        ? ((data[43] < 99.90235137939453)
            ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]) ) ) ) ? ((data[9] < 11.5)
                ? ((data[1] < 443.5) ? -0.09825255F : 0.20360231F)
                : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]) ) ) ) ? -0.098471686F : -0.09789125F)) : 0.05478767F)
            : 0.13115063F)
        : 0.18648584F);
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    0, 0, 2, 0
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -65, -65, 77, 63, -1, 15
  };
}
