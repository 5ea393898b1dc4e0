/*
 * Walks a fixed decision tree over data and returns the leaf it reaches. Numeric thresholds are
 * combined with set tests of the integer codes in data[31], data[35], data[47] and data[48]
 * against the eight byte tables. Each table is read with the offset passed at its own call, so a
 * table and its offset must change together.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_28_class_8 {
  static final double score0(double[] data) {
    // The root test alone fixes the sign: a data[31] code found in GRPSPLIT0 ends at 0.0962 or
    // 0.0963, and any other code ends at a leaf near -0.0957.
    return (((double)(float)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 26, + (int) data[31])
        ? data[5] < 15.226545333862305
            ? data[37] < 79.5f
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[31]) ? data[75] < 0.5f ? -0.0957524f : -0.095676854f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, + (int) data[35]) ? -0.09567257f : -0.09567299f
                : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, + (int) data[47]) ? data[9] < 6.5f ? -0.095694184f : -0.09591372f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, + (int) data[48]) ? -0.0957804f : -0.09574007f
            : data[2] < 4966.5f
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 2, + (int) data[47]) ? data[10] != 1 ? -0.095747314f : -0.095704965f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, + (int) data[48]) ? -0.09574518f : -0.09567311f
                : -0.095858365f
         : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 26, + (int) data[31]) ? 0.09623639f : 0.09630798f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {3,0,6,0,0,0,56,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-9,-2,-1,-1,-2,-1,-1,-4,1};
  public static final byte[] GRPSPLIT2 = new byte[] {37,101,39,-39,46,117,-5,-82,-5};
  public static final byte[] GRPSPLIT3 = new byte[] {-65,-5,123,127,-1,15};
  public static final byte[] GRPSPLIT4 = new byte[] {-1,-21,-2,63};
  public static final byte[] GRPSPLIT5 = new byte[] {127,-49,-33,-33,-17};
  public static final byte[] GRPSPLIT6 = new byte[] {-17,-34,-65,-33,1};
  /**
   * Read with the same offset 26 and the same data[31] code as GRPSPLIT0, but only after that root
   * test has matched.
   */
  public static final byte[] GRPSPLIT7 = new byte[] {3,0,2,0,0,0,8};
}
