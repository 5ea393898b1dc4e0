/*
 * Returns the leaf value that one row of doubles reaches in a fixed decision tree split mainly on
 * data[8], data[5] and category sets over data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_12 {
  static final double score0(double[] data) {
    // Example: data[8]=34 fails the first test, passes data[8]<36.5 and returns 0.093127035, while
    // data[8]=40 returns -0.13155237. Every path needs data to hold at least 48 entries.
    double pred = (data[8]<3.25E1f ? (data[5]<3.300972747802734E1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]))) ? -9.65887E-2f : -9.639323E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]))) ? -9.593191E-2f : -9.587256E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]))) ? (data[5]<1.6068159103393555E1f ? -9.594087E-2f : -9.5908225E-2f) : (data[1]<6.09E2f ? -9.586965E-2f : -9.5894806E-2f))) : -0.1117414f) : (data[8]<3.65E1f ? 9.3127035E-2f : -0.13155237f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-97,-75,66,63,-1,15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {63,127,-73,126,1};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-4,-96,-46,31,-124,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {-55,-75,-1,-1,-1,29};
}
