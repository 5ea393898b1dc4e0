/*
 * Computes one tree's output from a feature row by first testing (int) data[49] against GRPSPLIT0
 * with offset 2, then a data[39] threshold pair, then set tests on data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_18 {
  static final double score0(double[] data) {
    // Example: for a non-member, data[39]=120 returns 0.19514687 and data[39]=200 returns
    // -0.09791243; GRPSPLIT1 uses offset 9, the largest in this tree.
    double pred = (double) ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 2, (int) (data[49]) ) ) ) ? ((data[39] < 108.0)
        ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 9, (int) (data[47]) ) ) ) ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47]) ) ) ) ? -0.11115163F : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) (data[31]) ) ) ) ? -0.09831766F : -0.09791352F)) : 0.01570625F)
        : ((data[39] < 150.5) ? 0.19514687F : -0.09791243F)) : 0.20992203F);
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    -111, 2, 0, 72
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -83, 64, 13, 29, 4
  };

      public static final byte [] GRPSPLIT2 = new byte[] {
    63, -1, -75, -1, -2, 31
  };

      public static final byte [] GRPSPLIT3 = new byte[] {
    -1, -17, -1, -42, -10, -1, -2, -1, -1, -2, 3
  };
}
