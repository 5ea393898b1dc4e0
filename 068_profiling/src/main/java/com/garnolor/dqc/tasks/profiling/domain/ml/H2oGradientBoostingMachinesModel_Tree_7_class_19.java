/*
 * Produces the leaf value of one decision tree for the feature row fdata. Apart from the fdata[88]
 * threshold at the root and one threshold on fdata[5], every split is a GenModel.bitSetContains
 * lookup. The categorical inputs fdata[31], fdata[32], fdata[47], fdata[48] and fdata[49] are cast
 * to int first. Each of the eleven byte tables is consulted by exactly one split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_19 {
  static final double score0(double[] fdata) {
    // The (int) cast truncates, so a value of 3.9 in fdata[47] is looked up as level 3, and NaN
    // becomes 0. A row with fdata[88] of 0.5 or more skips all lookups and returns 0.1314053.
    double pred = (fdata[88] < 0.5) ?
                      (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47]) ?
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[48]) ?
                                      -0.0979001100f :
                                      -0.0976100340f) :
                                  (fdata[5] < 16.102832794189453f ?
                                      -0.0974887400f :
                                      -0.0971295000f)) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[31]) ?
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int)fdata[32]) ?
                                      -0.0968491300f :
                                      -0.0968036650f) :
                                  -0.0967279900f)) :
                          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int)fdata[47]) ?
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int)fdata[47]) ?
                                  0f :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT8, 0, (int)fdata[47]) ?
                                      -0.0968159960f :
                                      -0.0968655500f)) :
                              (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT9, 0, (int)fdata[47]) ?
                                  -0.0967160760f :
                                  (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT10, 0, (int)fdata[49]) ?
                                      -0.0966533200f :
                                      -0.0966612250f)))) :
                      0.1314053000f;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {
    -97, -75, 74, 63, -1, 15
  };
  static public final byte[] GRPSPLIT1 = {
    -3, -17, -1, -42, -2, -1, -2, -1, -1, -2,
    3
  };
  static public final byte[] GRPSPLIT2 = {
    63, 127, -105, 126
  };
  static public final byte[] GRPSPLIT3 = {
    -2, -33, -11, 7
  };
  /**
   * GRPSPLIT4 and GRPSPLIT5 split on different features, fdata[31] and fdata[32], inside the same
   * subtree.
   */
  static public final byte[] GRPSPLIT4 = {
    -11, -17, -96, -46, 31, -124, 15, 74, -114, 27,
    3
  };
  static public final byte[] GRPSPLIT5 = {
    -3, -1, -97, -1, 95, -1, -1, -1, -1, 63
  };
  static public final byte[] GRPSPLIT6 = {
    -55, -67, -21, -33, 127, 31
  };
  /**
   * A level absent from GRPSPLIT7 ends at a leaf of exactly 0, the only zero-valued leaf in this
   * tree.
   */
  static public final byte[] GRPSPLIT7 = {
    -1, -2, -9, -1, -1, 15
  };
  static public final byte[] GRPSPLIT8 = {
    -1, -2, -9, -1, 127
  };
  static public final byte[] GRPSPLIT9 = {
    -5, -21, -1, -16, 97, 7
  };
  static public final byte[] GRPSPLIT10 = {
    -2, -65, 127, -5
  };
}
