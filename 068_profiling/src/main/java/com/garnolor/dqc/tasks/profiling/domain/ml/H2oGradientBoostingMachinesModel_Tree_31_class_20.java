/*
 * Computes one regression tree's contribution for a row: score0 branches first on data[59], then
 * on whether the codes in data[31], data[47] or data[33] fall in the GRPSPLIT sets, and returns
 * the reached leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_20 {
  static final double score0(double[] data) {
    // Rows with data[59] at or above 0.5 never read data[31]. Their result depends only on whether
    // data[33]'s code is in GRPSPLIT2, giving 0.09607539 when absent and 0.09037461 when present.
    double pred = (data[59] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[22] < 0.0011458334047347307f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[1] < 937.5f ? -0.09572911f : -0.09591046f) : (data[5] < 15.226545333862305f ? -0.09576585f : -0.09571623f)) : -0.09595344f) : 0.09431672f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33]) ? 0.09607539f : 0.09037461f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-125, -4, -108, -38, 95, -34, -1, -1, -105, 33};
  public static final byte[] GRPSPLIT1 = new byte[]{127, 103, -9, -2, -1, 7};
  public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 96, 4, -99, -112, 2, 16, 40};
}
