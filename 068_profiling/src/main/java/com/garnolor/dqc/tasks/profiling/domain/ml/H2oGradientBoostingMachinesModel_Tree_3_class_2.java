/*
 * Walks one fixed tree over a feature row using thresholds on data[56], data[22], data[12] and
 * data[6] and set tests on (int) data[49] and data[47], returning the float leaf as double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_2 {
  static final double score0(double[] data) {
    // Example: data[56]=0 with (int) data[49] in GRPSPLIT0 returns 0.18595913; data[56]=1 returns
    // 0.204845.
    double pred = (double) ((data[56] < 0.5)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[49]) ) ) ) ? ((data[22] < 0.0006180775817483664)
            ? ((data[12] < 4.5) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) (data[47]) ) ) ) ? -0.09829589F : -0.0979413F) : ((data[6] < 17.5) ? 0.030085502F : -0.09798519F))
            : 0.106658325F)
        : 0.18595913F)
        : 0.204845F);
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    0, 16, 2, 0
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -97, -75, 122, 127, -1, 15
  };
}
