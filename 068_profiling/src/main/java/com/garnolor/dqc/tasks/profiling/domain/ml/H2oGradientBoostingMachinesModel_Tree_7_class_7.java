/*
 * Scores one fixed decision tree. score0 tests data[67], data[23], data[27], data[9], data[1],
 * data[50] and data[7] against thresholds, and routes data[47], data[31] and data[49] through
 * bit-set membership checks on the GRPSPLIT arrays. It returns the reached leaf's value as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_7_class_7 {
  static final double score0(double[] data) {
    // Any data[67] of at least 0.5, or NaN, returns 0.1243813 at once. Otherwise, for example,
    // data[23] = 1.0, data[27] = 0.1 and data[9] = 20 reach 0.16794443.
    double pred = (data[67] < 0.5D 
      ? (data[23] < 0.9853516817092896D 
        ? (!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) 
          ? (!(GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
            ? (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) 
              ? -0.097766854F 
              : -0.09736683F) 
            : (!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) 
              ? -0.09684742F 
              : -0.09672804F)) 
          : (data[7] < 1.1689302921295166D 
            ? (!(GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47])) 
              ? -0.09676261F 
              : -0.09681215F) 
            : (!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[49])) 
              ? -0.09659577F 
              : -0.09669956F))) 
        : (data[27] < 0.1796875149011612D 
          ? (data[9] < 35.5D 
            ? 0.16794443F 
            : 0.09677304F) 
          : (data[1] < 414.5D 
            ? -0.107368365F 
            : (data[50] < 0.5D 
              ? -0.097286545F 
              : -0.09683135F)))) 
       : 0.1243813F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    -1, -75, 78, -65, -1, 15
  };
  public static final byte[] GRPSPLIT1 = {
    -1, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT2 = {
    -1, 127, -65, 126
  };
  public static final byte[] GRPSPLIT3 = {
    -11, -17, -96, -110, 31, -124, 15, 74, -114, 27, 3
  };
  /**
   * Passed to GenModel.bitSetContains with offset 2, unlike the other sets here.
   */
  public static final byte[] GRPSPLIT4 = {
    -71, -1, 127, -1, -65, 3
  };
  public static final byte[] GRPSPLIT5 = {
    -2, -89, -1, 63
  };
}
