/*
 * Maps data to one leaf of a fixed decision tree with five byte tables. When data[1] is below
 * 111.5, GRPSPLIT0 and GRPSPLIT1 test the data[31] and data[32] codes. Otherwise the other three
 * tables test the data[47] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_17 {
  static final double score0(double[] data) {
    // A data[77] at 0.5 or above returns 0.10427347. In the data[47] branch, a code in GRPSPLIT2
    // but not in GRPSPLIT4 yields exactly 0f.
    return (((double)(float)(data[77] < 0.5
        ? data[1] < 111.5
            ? data[2] < 55.5
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, + (int) data[31]) ? -0.09683019f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[32]) ? -0.09569009f : -0.09567364f
                : 0.07614802f
            : data[43] < 99.88839721679688
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, + (int) data[47]) ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, + (int) data[47]) ? -0.07363731f : -0.038284946f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, + (int) data[47]) ? 0f : -0.057580363f
                : -0.07000005f
         : 0.10427347f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {25,-2,-1,-10,-1,-1,-2,-1,-1,-3,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-13,-2,-2,-14,95,95,-11,-2,-101,-15,31};
  public static final byte[] GRPSPLIT2 = new byte[] {93,18,-95,-112,-110};
  public static final byte[] GRPSPLIT3 = new byte[] {127,-101,-15,-40,-37};
  public static final byte[] GRPSPLIT4 = new byte[] {-65,-3,94,111,125,1};
}
