/*
 * Returns a decision tree's leaf value. The only positive leaf, about 0.0957, needs data[10] !=
 * 2.0, data[37] >= 937.5 and the data[47] code found in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_88_class_11 {
  static final double score0(double[] data) {
    // Every other path ends near -0.0957, including the data[10] == 2.0 side, which is split on
    // data[1] at 942.5.
    double pred =      (data[10] != 2.0
        ? (data[37] < 937.5
          ? (data[23] < 0.9843751192092896
            ? (data[71] < 0.5
              ? (data[43] < 99.77679443359375
                ? -0.095652275f
                : -0.095652275f)
              : (data[37] < 59.5
                ? -0.095652215f
                : -0.0956526f))
            : (data[6] < 17.5
              ? -0.095654085f
              : -0.09565218f))
          : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[2] < 4969.5
              ? (data[9] < 26.5
                ? -0.095652185f
                : -0.09565218f)
              : -0.09565221f)
            : 0.09565267f))
        : (data[1] < 942.5
          ? -0.095652334f
          : -0.09565283f));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,0,16,0};
}
