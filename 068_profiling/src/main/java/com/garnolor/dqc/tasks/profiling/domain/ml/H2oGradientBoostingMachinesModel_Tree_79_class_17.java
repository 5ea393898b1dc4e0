/*
 * Returns one leaf value from a fixed decision tree that tests data[10] for the exact code 2
 * first, then numeric thresholds and one category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_17 {
    static final double score0(double[] data) {
        // data[10] != 2.0 is true for NaN, so missing values follow the left subtree. For example,
        // data[10] = 2 with data[39] = 3 gives -0.09566287.
        double pred = data[10] != 2.0 ? (data[3] < 173.5 ? (data[3] != 1.0 ? (data[25] < 0.9921876192092896 ? (data[25] < 0.3565674424171448 ? -0.09227752f : -0.095663875f) : (data[8] < 15.5 ? 0.09566299f : 0.06385575f)) : 0.053466123f) : (data[30] < 0.9960938692092896 ? (data[23] < 0.01562500186264515 ? (hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[32]) ? -0.095652215f : -0.0956525f) : -0.09566201f) : -0.09566085f)) : (data[39] < 7.0 ? -0.09566287f : -0.09565292f);
        return pred;
    }
  /**
   * Category set read by the data[32] test with offset 1; the feature value is truncated to int
   * before the lookup.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-3,-1,-1,-1,-1,-1,-1,-1,-1,-1,1};
}
