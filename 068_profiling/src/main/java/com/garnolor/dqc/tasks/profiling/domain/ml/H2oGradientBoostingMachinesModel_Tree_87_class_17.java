/*
 * Maps a feature array to one decision tree's leaf score using numeric splits on data[1] and
 * data[43]. It also tests whether the integer-cast codes in data[31], data[32] and data[47] belong
 * to six byte tables. Each membership test reads its table through GenModel, with the offset
 * passed as the second argument.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_17 {
  static final double score0(double[] data) {
    // Example: data[1] = 105.0 passes < 111.5 but fails < 99.5, so about 0.0484 is returned
    // without any table lookup.
    double pred =      (data[1] < 111.5
        ? (data[1] < 99.5
          ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
            ? -0.095654905f
            : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
              ? -0.095652185f
              : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                ? -0.09565218f
                : -0.09565218f)))
          : 0.048394125f)
        : (data[43] < 99.90235137939453
          ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
            ? -0.09565218f
            : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])
              ? 0.0f
              : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])
                ? -0.095652185f
                : -0.056872662f)))
          : -0.06287773f));
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-7,-25,-25,-9,-2,-1,-2,-1,-1,-65,3};
  public static final byte[]  GRPSPLIT1 = new byte[]{123,-27,-9,-16,-1,79,-11,-68,-97,121,31};
  public static final byte[]  GRPSPLIT2 = new byte[]{-1,127,47,-49,-41,-1,-17,127,127,-66};
  public static final byte[]  GRPSPLIT3 = new byte[]{-1,-1,127,-1,-1,1};
  public static final byte[]  GRPSPLIT4 = new byte[]{-1,-1,127,-1,-1,1};
  public static final byte[]  GRPSPLIT5 = new byte[]{-1,-1,127,-1,-1};
}
