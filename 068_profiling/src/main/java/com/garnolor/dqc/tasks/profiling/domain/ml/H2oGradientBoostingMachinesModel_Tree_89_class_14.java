/*
 * Returns the leaf value of one fixed decision tree for a row of doubles. Branches are chosen by
 * comparisons on row fields and by category-set lookups in three static byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_14 {
  static final double score0(double[] data) {
    // Row values are cast to int before the set lookup, so a value of 3.7 is looked up as 3. When
    // data[8] = 7.0, the method skips every other test and yields 0.008421048.
    double pred = ( data[8] != 7.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? ( data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]) ? -0.09588818f : -0.09565231f) : 0.01640119f) : ( data[76] < 0.5 ? ( data[4] < 6155.5 ? (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? 0.09535326f : -0.015927853f) : -0.09569523f) : 0.09566987f)) : 0.008421048f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)255, (byte)255, (byte)191, (byte)254, (byte)255, (byte)31};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)253, (byte)255, (byte)255, (byte)111, (byte)231, (byte)255, (byte)247, (byte)1};
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)66, (byte)128, (byte)184, (byte)7};
}
