/*
 * Returns one decision tree's leaf for the feature array; three of its four byte tables test
 * data[47], and GRPSPLIT3 tests data[35].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_7 {
  static final double score0(double[] data) {
    // The first split sends every data[12] other than exactly 3.0 to the left subtree; data[12] =
    // 3.0 with data[47] in GRPSPLIT2 returns 0.09064906.
    double pred = (data[12] != 3.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[8] < 37.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[1] < 886.5 ? -0.09567184F : -0.09569675F) : (data[43] < 99.77679443359375 ? -0.09567943F : -0.0956864F)) : -0.09588573F) : 0.08020854F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35]) ? -0.0956788F : -0.095654346F) : 0.09064906F));
    return pred;
  }

  static public final byte[] GRPSPLIT0 = new byte[]{1, -112, -104, 116, -98, 1};
  static public final byte[] GRPSPLIT1 = new byte[]{63, -1, -10, -2, -13, 31};
  static public final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 1};
  static public final byte[] GRPSPLIT3 = new byte[]{-1, -1, -1, -1, -1, -1, -1, 1};
}
