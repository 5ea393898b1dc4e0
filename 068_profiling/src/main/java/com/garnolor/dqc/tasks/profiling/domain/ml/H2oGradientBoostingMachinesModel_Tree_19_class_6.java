/*
 * Scores one row with a single tree whose left side matches the Tree_19_class_22 layout, with
 * slightly different thresholds and leaves. Numeric splits read data[5], data[9], data[14],
 * data[21] and data[41]. Set tests read data[31], data[33], data[47] and data[49] against
 * GRPSPLIT0–GRPSPLIT8. Only those static arrays are shared, and score0 only reads them.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_6 {
  static final double score0(double[] data) {
    // When data[21] is at or above 0.8857423…, or is NaN, only data[9] decides: below 44.5 returns
    // 0.1098859, and anything else, NaN included, returns 0.028623283. All other leaves lie
    // between -0.0964 and -0.0957.
    double pred = (data[21] < 0.8857423067092896 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.226545333862305 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (data[41] < 17.5 ? -0.09635033f : -0.09603363f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.0960121f : -0.09579453f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (data[14] < 0.1562500149011612 ? -0.09600966f : -0.09575928f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]) ? -0.09578946f : -0.09576478f))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[33]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31]) ? -0.09578332f : -0.09578777f) : -0.09578141f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[31]) ? -0.09574883f : -0.09574104f))) : (data[9] < 44.5 ? 0.1098859f : 0.028623283f));
    return pred;
  }
  /**
   * data[31] is tested against GRPSPLIT0, 5, 7 and 8 with offsets 1, 0, 0 and 0. Changing an
   * element changes every later score.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-11,91,63,-1,1};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-3,-1,-65};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-67,127,127,127,1};
  public static final byte[] GRPSPLIT4 = new byte[] {-1,-5,-1,-1,63};
  public static final byte[] GRPSPLIT5 = new byte[] {53,-8,-112,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT6 = new byte[] {-109,-72,38,-3,-18,-69,-65,-25,-8,6};
  public static final byte[] GRPSPLIT7 = new byte[] {-37,-1,-1,-1,-1,-2,-1,-1,-1,29,1};
  public static final byte[] GRPSPLIT8 = new byte[] {-1,-1,-1,31,-7,-35,-1,-6,-5,-1,3};
}
