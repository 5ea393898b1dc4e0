/*
 * Returns the float leaf of a fixed decision tree for the feature row data. The static byte arrays
 * are bit sets of category codes, which GenModel.bitSetContains tests after subtracting the offset
 * given as its second argument.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_22 {
  static final double score0(double[] data) {
    // A data[24] of 0.7441407 or more, or NaN, fails the first test and returns 0.10024333 without
    // reading any other entry. Casting a NaN category to int yields 0, so such an entry is looked
    // up as code 0.
    double pred = ((data[24] < 0.7441407442092896) ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? ((data[5] < 15.538800239562988) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
        ? (data[41] < 17.5 ? -0.09602496F : -0.09584156F)
        : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.09584567F : -0.09571108F)) : (data[9] < 44.0
        ? (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.09576198F : -0.09581095F)
        : -0.09595891F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])
        ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[31]) ? -0.095703684F : -0.09570368F) : -0.09569543F)
        : -0.095683925F)) : 0.10024333F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { -3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3,};
  public static final byte[] GRPSPLIT1 = { -97, -15, 91, 63, -1, 3,};
  public static final byte[] GRPSPLIT2 = { -1, -1, -1, -65,};
  public static final byte[] GRPSPLIT3 = {127, -17, -33, -33, -1,};
  public static final byte[] GRPSPLIT4 = {53, -8, -80, -46, 15, -128, 15, 74, -122, 31, 2,};
  public static final byte[] GRPSPLIT5 = {61, -78, 29, -34, 95, -74, -1, -4, -113, 61,};
  public static final byte[] GRPSPLIT6 = {13, -1, -65, -9, 7, -1, -9, -2, -9, -65, 1,};
}
