/*
 * Evaluates one decision tree and returns the leaf value. Root thresholds on data[67] and data[23]
 * split the input first. Below them, the left side walks bit-set tests of data[47] and data[31]
 * plus a data[7] threshold. The right side compares data[7], data[1] and data[27] numerically.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_7 {
  static final double score0(double[] data) {
    // Example: data[67] = 0 and data[23] = 1 with data[7] = 2 return 0.12218692; data[67] of 0.5
    // or more returns 0.13574281.
    double pred
      = (     (data[67] < 0.5) ? (     (data[23] < 0.9853516817092896) ? (     (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47])) ? (     (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) ? (     (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) ? -0.09795238f : -0.09756219f) : (     (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])) ? -0.09704909f : -0.09695387f)) : (     (data[7] < 1.1689302921295166) ? (     (!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47])) ? -0.09696963f : -0.09702952f) : (     (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])) ? -0.09682289f : -0.09687131f))) : (     (data[7] < 1.5342210531234741) ? (     (data[1] < 847.5) ?  0.07201089f : (     (data[27] < 0.2734375298023224) ? -0.098849215f : -0.097294055f)) :  0.12218692f)) :  0.13574281f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -75, 78, -65, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, 127, -65, 126};
  public static final byte[] GRPSPLIT3 = new byte[]{-11, -17, -96, -46, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT4 = new byte[]{-71, -1, 127, -1, -65, 3};
  public static final byte[] GRPSPLIT5 = new byte[]{-1, -17, -1, -14, -1, 15};
}
