/*
 * Scores one row with a fixed decision tree whose root is a category-set test on data[47] against
 * GRPSPLIT0. Codes found there are settled by data[50] alone. The rest go through more set tests
 * on data[47], data[31] and data[32] and through threshold bands on data[5] and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_11 {
  static final double score0(double[] data) {
    // data[5] is cut into four bands at 8.141609, 15.226545 and 43.235058. For example, 10.0 falls
    // in the second band and gives -0.096664816 when the set tests lead there. The data[1] < 958.5
    // test is reached only for data[1] of at least 111.5 whose data[47] code is in GRPSPLIT5,
    // which is the one table here passed offset 2.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? 
        (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? 
          (data[5] < 15.226545f ? 
            (data[5] < 8.141609f ? 
              -0.09626735F : 
              -0.096664816F) : 
            (data[5] < 43.235058f ? 
              -0.09614654F : 
              -0.09584408F)) : 
          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? 
            (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? 
              -0.09590368F : 
              -0.095879495F) : 
            -0.09582983F)) : 
        (data[1] < 111.5F ? 
          -0.095827185F : 
          (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? 
            -0.09585493F : 
            (data[1] < 958.5F ? 
              -0.09587815F : 
              -0.09585629F)))) : 
      (data[50] < 0.5F ? 
        0.032035474F : 
        0.10115711F));
    return pred;
  }
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -76, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT5 = new byte[]{-5, -42, 127, -1, -81, 3};
  public static final byte[] GRPSPLIT3 = new byte[]{53, -4, -96, -46, 31, -124, 15, 74, -114, 27, 2};
  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  public static final byte[] GRPSPLIT4 = new byte[]{61, -14, -1, -1, -1, -1, -1, -2, -1, 127, 5};
}
