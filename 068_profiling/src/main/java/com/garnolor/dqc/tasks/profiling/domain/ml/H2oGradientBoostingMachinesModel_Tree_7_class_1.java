/*
 * Returns a leaf value from a fixed decision tree that splits on numeric thresholds first and then
 * chains category-set tests on data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_1 {
    static final double score0(double[] data) {
        // data[42] at or above 99.91606140136719 returns 0.12060385 at once. Below it, data[30] at
        // or above 0.9980469942092896 together with data[5] below 11.669909477233887 gives
        // 0.18210457.
        double pred = data[42] < 99.91606140136719 ? (data[30] < 0.9980469942092896 ? (data[37] < 2322.5 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09706884f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? 0f : -0.0980612f)) : -0.112276316f) : (data[5] < 11.669909477233887 ? 0.18210457f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09765113f : -0.09690067f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.096809864f : -0.097351f)))) : 0.12060385f;
        return pred;
    }
  /**
   * GRPSPLIT2, GRPSPLIT3 and GRPSPLIT4 are all read against data[47] with offset 0, each at a
   * different depth.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-1,-9,-1,7};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-1,-9,-1,7};
  public static final byte[] GRPSPLIT2 = new byte[]{-34,-33,7,0};
  public static final byte[] GRPSPLIT3 = new byte[]{-2,-1,7,0};
  public static final byte[] GRPSPLIT4 = new byte[]{-34,-98,6,0};
}
