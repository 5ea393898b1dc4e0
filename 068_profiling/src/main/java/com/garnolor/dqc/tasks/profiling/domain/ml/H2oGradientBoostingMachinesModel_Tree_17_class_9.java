/*
 * Returns the value of one fixed decision tree for a row of doubles. An exact-value test on column
 * 6 comes first, then group tests on columns 47, 31 and 32 and threshold tests on columns 39, 23
 * and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_9 {
  static final double score0(double[] data) {
    // Only a data[6] of exactly 29.0 returns 0.10043482 straight away; NaN counts as not equal.
    // Deeper down, data[1] is compared at 111.5 and then 958.5. With column 47's code in GRPSPLIT0
    // and in GRPSPLIT5, data[1] = 500 gives -0.09583999 and 1000 gives -0.09582012.
    double pred = (data[6] != 29.0?
            (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])?
                (!
                    GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])?
                        (!
                            GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])?
                                (data[39] < 14.5? -0.09636147F : -0.09641461F)
                                : (data[23] < 0.1875000298023224?
                                    -0.09630957F
                                    : -0.096016526F))
                        : (!
                            GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])?
                                (!
                                    GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])?
                                        -0.095860116F
                                        : -0.09584037F)
                                : -0.09579372F))
                : (data[1] < 111.5? -0.09579404F
                    : (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])?
                        -0.09582032F
                        : (data[1] < 958.5?
                            -0.09583999F
                            : -0.09582012F)))
                )
            : 0.10043482F);
    // pred carries float precision only.
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{63, 127, -73, 126, 1};
  /**
   * Offset 0 on column 31; a code in the group ends that branch at -0.09579372.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -128, -46, 31, -124, 15, 74, -114, 27,
      2};
  public static final byte[] GRPSPLIT4 = new byte[]{61, -14, -1, -1, -1, -1, -1, -2, -1, 127, 5};
  public static final byte[] GRPSPLIT5 = new byte[]{-5, -42, 127, -1, -81, 3};
}
