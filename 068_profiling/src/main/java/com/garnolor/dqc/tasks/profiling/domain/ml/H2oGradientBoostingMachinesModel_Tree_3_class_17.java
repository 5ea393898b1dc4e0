/*
 * Returns one tree's leaf for a feature row: members of GRPSPLIT0 by (int) data[47] get 0.19828679
 * at once, and the rest pass thresholds on data[42], data[16], data[2] and data[27].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_17 {
  static final double score0(double[] data) {
    // Example: a non-member with data[42]=99.95 returns 0.04445429, while data[42]=50,
    // data[16]=0.05, data[2]=100 and data[27]=0.99 return 0.061419476.
    double pred = (double) ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47]) ) ) ) ? ((data[42] < 99.91606140136719)
        ? ((data[16] < 0.1015625149011612)
            ? ((data[2] < 111.5) ? ((data[27] < 0.9843751192092896) ? -0.09819584F : 0.061419476F) : ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47]) ) ) ) ? -0.098754674F : -0.09823853F))
            : 0.068849266F)
        : 0.04445429F) : 0.19828679F);
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    54, 72, 4, 0
  };

      public static final byte [] GRPSPLIT1 = new byte[] {
    -1, 127, -9, 126, -2, 31
  };
}
