/*
 * Maps data to one leaf of a fixed decision tree with numeric thresholds and six byte tables. The
 * tables are tested against the data[49], data[31], data[47] and data[48] codes, each at its own
 * offset.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_19 {
  static final double score0(double[] data) {
    // The root test alone fixes the sign: a data[49] code found in GRPSPLIT0 at offset 33 returns
    // 0.096271954, and every other path ends at a leaf near -0.0957.
    return (((double)(float)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 33, + (int) data[49])
        ? data[5] < 15.226545333862305
            ? data[37] < 79.5f
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[31]) ? data[75] < 0.5f ? -0.09574218f : -0.09567254f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, + (int) data[31]) ? -0.095672265f : -0.09566499f
                : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, + (int) data[47]) ? data[9] < 6.5f ? -0.09568815f : -0.0958779f : data[50] < 0.5 ? -0.09573733f : -0.09567172f
            : data[2] < 4966.5f
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 2, + (int) data[47]) ? data[10] != 1 ? -0.095732726f : -0.095696636f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, + (int) data[48]) ? -0.09572888f : -0.095669135f
                : -0.09582637f
         : 0.096271954f
    )));
  }

  /**
   * One-byte table, read only by the root test with offset 33.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-9,-2,-1,-1,-2,-1,-1,-4,3};
  public static final byte[] GRPSPLIT2 = new byte[] {53,-4,-75,-46,15,-96,-97,90,-121,31,2};
  public static final byte[] GRPSPLIT3 = new byte[] {-65,-5,107,127,-1,15};
  public static final byte[] GRPSPLIT4 = new byte[] {127,-49,-33,-33,-17};
  public static final byte[] GRPSPLIT5 = new byte[] {-17,-38,-65,-33,1};
}
