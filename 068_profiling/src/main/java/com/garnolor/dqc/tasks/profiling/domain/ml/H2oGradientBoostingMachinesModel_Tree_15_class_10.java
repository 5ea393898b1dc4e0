/*
 * Maps one row of doubles to a leaf value of a fixed decision tree whose tests combine exact
 * equality, less-than thresholds and category-set membership on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_10 {
  static final double score0(double[] data) {
    // The exact != test sends only 10.0 to the right-hand branch; NaN differs from everything and
    // goes left. Sets read with offset 1 test the bit for the truncated value minus one.
    double pred = (data[8]!=1.0E1f ? (data[26]<0.1845703423023224f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? (data[50]<0.5f ? -9.726404E-2f : -9.5927514E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]))) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]))) ? -9.645497E-2f : -9.591994E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]))) ? -9.593108E-2f : -9.586858E-2f))) : (data[1]<4.435E2f ? 6.581689E-2f : (data[4]<9.735E2f ? -9.6333854E-2f : (data[5]<4.475754165649414E1f ? -9.5958754E-2f : -9.5899515E-2f)))) : (data[28]<0.9316407442092896f ? -9.79349E-2f : 1.7224015E-1f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {63,127,-90,-1,127,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-11,110,63,-33,15};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-8,-96,-46,31,-60,15,74,-114,27,2};
}
