/*
 * Maps data to one leaf of a fixed decision tree, gated first by membership of the data[49] code
 * in GRPSPLIT0 and then by data[39] and data[47] tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_18 {
  static final double score0(double[] data) {
    // A data[49] code in GRPSPLIT0 returns 0.09670393. Otherwise, a data[39] from 108 up to below
    // 150.5 returns 0.06790081.
    return (((double)(float)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 2, + (int) data[49])
        ? data[39] < 108
            ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[47])
                ? data[12] < 4.5f ? -0.09756551f : -0.09576633f
                : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 7, + (int) data[47])
                    ? data[43] < 99.77679443359375 ? -0.09577467f : -0.0960911f
                    : 0.07637149f
            : data[39] < 150.5 ? 0.06790081f : -0.09580103f
         : 0.09670393f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-111,2,0,72};
  public static final byte[] GRPSPLIT1 = new byte[] {127,-45,-3,-1,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[] {125,12,-119,52,48};
}
