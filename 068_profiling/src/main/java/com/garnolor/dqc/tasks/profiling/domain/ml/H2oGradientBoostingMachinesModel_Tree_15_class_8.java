/*
 * Scores one row with a fixed decision tree built almost entirely from category-set tests on
 * data[44], data[47], data[31], data[49], data[34] and data[32], with a few threshold and equality
 * tests near the leaves. The root test on data[44] fixes the sign. A code found in GRPSPLIT0
 * yields one of two positive leaves, and any other code yields a negative one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_8 {
  static final double score0(double[] data) {
    // On one path data[47] can be tested up to three times, against GRPSPLIT1 and then GRPSPLIT3
    // or GRPSPLIT7, with each test narrowing the set of codes. Example: with data[47] outside
    // GRPSPLIT1 but inside GRPSPLIT7, data[1] = 500 and data[5] = 20 return -0.09589236. When
    // data[47] is in neither table, data[9] exactly 17.0 gives -0.09590817, while any other value,
    // NaN included, gives -0.095940836.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44]) ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? 
        (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? 
          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? 
            (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[49]) ? 
              -0.096645266F : 
              -0.09636094F) : 
            (data[23] < 0.1875000298023224 ? 
              -0.09644578F : 
              -0.09608375F)) : 
          (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? 
            (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[34]) ? 
              -0.09595135F : 
              -0.0959283F) : 
            -0.09587282F)) : 
        (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? 
          (data[9] != 17.0F ? 
            -0.095940836F : 
            -0.09590817F) : 
          (data[1] < 431.5F ? 
            -0.095869765F : 
            (data[5] < 17.534466F ? 
              -0.09589792F : 
              -0.09589236F)))) : 
      (!GenModel.bitSetContains(GRPSPLIT8, 22, (int) data[32]) ? 
        0.10230395F : 
        0.10244388F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, -50, 7, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{-97, -75, 66, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 1};
  public static final byte[] GRPSPLIT3 = new byte[]{63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -9, -73, -1, 1};
  public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -96, -34, 31, -100, 15, 74, -114, -5};
  public static final byte[] GRPSPLIT6 = new byte[]{-109, 117, -5, -7, -1, -65, -3, -1, -1, 23};
  public static final byte[] GRPSPLIT7 = new byte[]{-55, -75, -2, -1, 127, 29};
  public static final byte[] GRPSPLIT8 = new byte[]{3, 0, 1, 0, 0, 0, 0, 8};
}
