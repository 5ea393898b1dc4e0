/*
 * Returns a leaf value from a fixed decision tree of numeric thresholds, one equality test and one
 * category set on data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_4 {
    static final double score0(double[] data) {
        // data[36] at or above 968.5, or NaN, ends at 0.059935577. Otherwise, data[41] below 11.0
        // leads to the category test on data[34], read with offset 0.
        double pred = data[36] < 968.5 ? (data[41] < 11.0 ? (hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? (data[82] < 0.5 ? (data[71] < 0.5 ? -0.09269781f : -0.095653586f) : 0.08290049f) : -0.09565447f) : (data[39] < 29.5 ? 0.066627465f : (data[7] < 1.3917412757873535 ? (data[12] != 1.0 ? -0.09565494f : -0.09565267f) : 0.07369426f))) : 0.059935577f;
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{109,-67,-9,-1,-10,-13,-51,-1,-58,-11};
}
