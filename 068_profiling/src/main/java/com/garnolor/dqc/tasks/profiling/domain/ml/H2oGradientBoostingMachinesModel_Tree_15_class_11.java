/*
 * Scores one row of doubles through a fixed decision tree that branches first on category-set
 * membership of data[47], then on data[31], data[32] and numeric thresholds, and returns one leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_11 {
  static final double score0(double[] data) {
    // Each category test truncates the double to int before the lookup, so 3.9 checks level 3 and
    // NaN checks level 0; a negated test takes its first branch when the level is absent from the
    // set.
    double pred = ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]))) ? (data[5]<1.5226545333862305E1f ? (data[5]<8.141609191894531f ? -9.635621E-2f : -9.676568E-2f) : (data[5]<4.323505783081055E1f ? -9.621811E-2f : -9.588392E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32]))) ? -9.595026E-2f : -9.5926255E-2f) : -9.587283E-2f)) : ((!(GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]))) ? (data[9]!=1.7E1f ? -9.5940836E-2f : -9.590826E-2f) : (data[1]<4.315E2f ? -9.5869854E-2f : (data[5]<1.7534465789794922E1f ? -9.589797E-2f : -9.589233E-2f)))) : (data[50]<0.5f ? 3.696474E-2f : 1.0229995E-1f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-75,74,63,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-4,-96,-46,31,-124,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {61,-14,-1,-1,-1,-1,-1,-1,-1,127,5};
  public static final byte[] GRPSPLIT5 = new byte[] {-55,-75,-2,-1,127,29};
}
