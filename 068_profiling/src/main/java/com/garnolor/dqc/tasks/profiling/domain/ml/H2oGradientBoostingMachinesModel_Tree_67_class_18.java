/*
 * Returns one tree's leaf value. data[39] below 108 enters a chain of up to four bitset tests,
 * while larger values are decided by data[8] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_18 {
  static final double score0(double[] data) {
    // GRPSPLIT0 uses offset 2 and GRPSPLIT2 uses offset 8, so integer value v is checked at bit v
    // - offset. Example: data[39] = 200 with data[8] = 6 gives 0.083046466.
    double pred = (data[39] < (double)108.0f ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? -0.09567215f : (!GenModel.bitSetContains(GRPSPLIT2, 8, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.095657125f : -0.095653504f) : 0.08621609f)) : 0.09565782f) : (data[8] < (double)5.0f ? -0.09566279f : 0.083046466f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { -111,2,0,72 };
  public static final byte[] GRPSPLIT1 = new byte[] { -19,111,-1,-2,1 };
  public static final byte[] GRPSPLIT2 = new byte[] { 23,-96,16,10,10 };
  public static final byte[] GRPSPLIT3 = new byte[] { 127,-9,-3,-2,-1,31 };
}
