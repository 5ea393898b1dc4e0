/*
 * Returns one leaf value for a feature row from a fixed decision tree that splits first on column
 * 0. Only the right side uses bit sets, testing column 47 against three of them one after another.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_10 {
  static final double score0(double[] data) {
    // Column 27 is compared against 0.9961 and then 0.5097. A value of 0.7 therefore returns
    // -0.09568715, when column 0 is below 601.5 and column 30 is below 0.5215. On the right, a
    // code in GRPSPLIT0 but not in GRPSPLIT1 yields exactly 0.0f.
    double pred =  (data[0] < 601.5f ?
                        (data[30] < 0.5214844346046448f ?
                             (data[27] < 0.9960938692092896f ?
                                  (data[27] < 0.509719967842102f ? (data[2] < 111.5f ? -0.09579467f : -0.09591652f) : -0.09568715f) :
                                  -0.09872428f) :
                             (data[3] < 90.0f ? -0.044906143f : 0.10605643f)) :
                        (data[20] < 0.1523437649011612f ?
                             (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                                  -0.09576582f :
                                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095673606f : -0.095860496f))) :
                             -0.09901285f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -1, -13, -1, -1, 15, };
  public static final byte[] GRPSPLIT1 = {-1, -1, -9, -1, -1, 15, };
  public static final byte[] GRPSPLIT2 = {-1, -1, -9, -1, 3, };
}
