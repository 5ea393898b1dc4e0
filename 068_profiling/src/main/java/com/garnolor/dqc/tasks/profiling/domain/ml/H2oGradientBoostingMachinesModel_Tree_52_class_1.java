/*
 * Walks one hard-coded tree over a feature row and returns its leaf value. Three category sets are
 * used, on data[47], data[31] with offset 1 and data[48]. Which ones a row meets depends on
 * earlier numeric tests on data[42] and data[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_1 {
  static final double score0(double[] data) {
    // data[42] >= 99.916, or NaN, ends at 0.018382313 without reading any other column. With
    // data[47] in GRPSPLIT0 and data[30] >= 0.9922, data[3] decides: 100 gives 0.029989399 and 200
    // gives 0.07676307.
    double pred = (data[42] < 99.91606140136719 ? (data[37] < 2322.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[2] < 781.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095673926F : -0.095709756F) : -0.096157245F) : (data[30] < 0.9921876192092896 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.09566278F : -0.09566126F) : (data[3] < 180.5 ? 0.029989399F : 0.07676307F))) : (data[23] < 0.1992187798023224 ? -0.09619762F : -0.095683224F)) : 0.018382313F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[] { 63, -1, -9, -2, -1, 31 };
  
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -1, -1, 127, -65, -1, -2, -2 };
  
  public static final byte[] GRPSPLIT2 = new byte[] { -15, -1, -1, -2, 1 };
}
