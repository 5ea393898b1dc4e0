/*
 * Returns a leaf value from a fixed decision tree whose root is a category test on data[48],
 * followed by numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_7 {
    static final double score0(double[] data) {
        // data[48] codes in GRPSPLIT0 end at 0.09408379. Otherwise, data[10] = 2 skips to the
        // data[37] split, where NaN falls to -0.095653445.
        double pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[10] != 2.0 ? (data[23] < 0.9355469942092896 ? (data[71] < 0.5 ? (data[41] < 17.5 ? -0.09565235f : -0.09565262f) : (data[41] < 34.5 ? -0.095652856f : -0.09565226f)) : (data[27] < 0.1835937798023224 ? (data[8] < 11.5 ? 0.09565373f : -0.09565219f) : (data[6] < 27.5 ? -0.095652424f : -0.095653f))) : (data[37] < 937.5 ? -0.09565256f : -0.095653445f)) : 0.09408379f;
        return pred;
    }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,-56,-114};
}
