/*
 * Evaluates a fixed decision tree on one row of doubles; data[24] of about 0.744 or more, or NaN,
 * returns 0.11057294, and otherwise nested category-set tests on data[31], data[47] and data[32]
 * pick a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_22 {
  static final double score0(double[] data) {
    // The left subtree holds only negative leaves between about -0.0968 and -0.0959, so inside it
    // the inputs shift the result by less than 0.001. Every path needs at least 48 entries in
    // data.
    double pred = (data[24]<7.441407442092896E-1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]))) ? (data[39]<9.5f ? -9.663574E-2f : (data[7]<1.28125f ? -9.675229E-2f : -9.614622E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]))) ? (data[22]<0.001099246321246028f ? -9.6328095E-2f : -9.683672E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]))) ? -9.595553E-2f : -9.589875E-2f))) : ((!(GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[32]))) ? -9.595025E-2f : ((!(GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[31]))) ? -9.5927656E-2f : -9.592296E-2f)) : (data[5]<7.351345539093018f ? -9.5875114E-2f : -9.586032E-2f))) : 1.1057294E-1f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {63,127,-73,126,-2,31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-11,-26,-1,-1,3};
  public static final byte[] GRPSPLIT3 = new byte[] {-39,-11,-1,-5,127,5};
  public static final byte[] GRPSPLIT4 = new byte[] {53,-8,-96,-46,31,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT5 = new byte[] {61,-14,-1,-1,-1,-1,-1,-1,-1,127,5};
  public static final byte[] GRPSPLIT6 = new byte[] {-1,127,-3,-23,-65,-30,-89,-27,-49,-49,3};
}
